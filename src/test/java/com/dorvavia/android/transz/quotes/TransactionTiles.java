package com.dorvavia.android.transz.quotes;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import api.ApiClient;
import app.db.DatabaseManager;
import backend.Backend;

import com.dorvavia.android.transz.HomeScreen;
import com.dorvavia.android.transz.Launcher;
import com.dorvavia.android.transz.R;

/** The home's Transactions tile, then a tile of the transactions screen: the screen it opens. */
public final class TransactionTiles {
    private TransactionTiles() {
    }

    /** A tile of the app.sync.HomeFragment the transactions screen shows over its own. */
    public static Activity open(HomeScreen home, int tile) {
        Activity transactions = home.open(R.id.ll_transaction);
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) transactions).getSupportFragmentManager().getFragments()) {
            if (f instanceof app.sync.HomeFragment) f.requireView().findViewById(tile).performClick();
        }
        Launcher.idle();
        return Launcher.follow(transactions);
    }

    /**
     * The signed-up account's company server set to the stand-in backend, the URL a sign-in of
     * such an account stores (a cloud sign-up stores none, so the screens that post to it can't).
     */
    public static void serverIsBackend(DatabaseManager dm) throws Exception {
        dm.db.execSQL("UPDATE user_accounts SET url=?", new Object[]{Backend.shared().url()});
        // ApiClient keeps the first server URL it is given for the life of the process; a new
        // process starts from none.
        java.lang.reflect.Field subRetrofit = ApiClient.class.getDeclaredField("subRetrofit");
        subRetrofit.setAccessible(true);
        subRetrofit.set(null, null);
    }

    /** A tile of the transactions screen's own layout (hidden under the fragment's), as its onClick opens it. */
    public static Intent ownTile(HomeScreen home, int tile) {
        Activity transactions = home.open(R.id.ll_transaction);
        ViewGroup content = transactions.findViewById(android.R.id.content);
        content.getChildAt(0).findViewById(tile).performClick();
        Launcher.idle();
        return Launcher.nextIntent(transactions);
    }
}
