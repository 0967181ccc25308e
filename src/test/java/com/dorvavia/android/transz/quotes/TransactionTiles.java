package com.dorvavia.android.transz.quotes;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;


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

    /** A tile of the transactions screen's own layout (hidden under the fragment's), as its onClick opens it. */
    public static Intent ownTile(HomeScreen home, int tile) {
        Activity transactions = home.open(R.id.ll_transaction);
        ViewGroup content = transactions.findViewById(android.R.id.content);
        content.getChildAt(0).findViewById(tile).performClick();
        Launcher.idle();
        return Launcher.nextIntent(transactions);
    }
}
