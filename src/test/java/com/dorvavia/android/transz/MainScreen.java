package com.dorvavia.android.transz;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import backend.Backend;

import com.skydoves.powerspinner.PowerSpinnerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * MainActivity reached from the app's launcher as a user reaches it: the first time through the
 * owner's offline login (the demo licence, the first admin registered and signed in), later straight
 * from the launcher. Until a cloud sign-in, MainActivity shows its login screen.
 */
public final class MainScreen {
    public final MainActivity activity;

    private MainScreen(MainActivity activity) {
        this.activity = activity;
    }

    /** MainActivity as the login screen before it started it. */
    public static MainScreen of(Activity opener) {
        return new MainScreen((MainActivity) Launcher.follow(opener));
    }

    /** Launches the app; a user not signed in yet goes Owner, offline, Next, then the offline login. */
    public static MainScreen open() {
        Activity userType = Launcher.launch(RuntimeEnvironment.getApplication());
        if (userType.isFinishing()) {
            return of(userType);
        }
        userType.findViewById(R.id.owner_radio_btn).performClick();
        ((PowerSpinnerView) userType.findViewById(R.id.usertype_spinner)).selectItemByIndex(0);
        userType.findViewById(R.id.next_btn).performClick();
        Activity licence = Launcher.follow(Launcher.follow(userType));
        licence.findViewById(R.id.btRegister).performClick();
        Activity login = Launcher.follow(licence);
        View adminDialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        HomeScreen.type(adminDialog, R.id.etUserName, "meera");
        HomeScreen.type(adminDialog, R.id.etPassword, "k9k9");
        HomeScreen.type(adminDialog, R.id.etPasswordConfirm, "k9k9");
        adminDialog.findViewById(R.id.btSignIn).performClick();
        Launcher.idle();
        return of(login);
    }

    /**
     * Launches the app as an online owner: Owner, online, Next, then the company-server login
     * (the stand-in's URL) as a server user made on the stand-in's admin side.
     */
    public static MainScreen openOnline() throws java.io.IOException {
        Backend backend = Backend.shared();
        String user = "owner" + System.nanoTime();
        backend.addServerUser(user, "pw", "OW");
        Activity userType = Launcher.launch(RuntimeEnvironment.getApplication());
        userType.findViewById(R.id.owner_radio_btn).performClick();
        ((PowerSpinnerView) userType.findViewById(R.id.usertype_spinner)).selectItemByIndex(1);
        userType.findViewById(R.id.next_btn).performClick();
        Activity server = Launcher.follow(userType);
        View screen = server.getWindow().getDecorView();
        HomeScreen.type(screen, R.id.url_input_field, backend.url().substring("http://".length()));
        HomeScreen.type(screen, R.id.username_input_field, user);
        HomeScreen.type(screen, R.id.password_input_field, "pw");
        server.findViewById(R.id.login_btn).performClick();
        Launcher.await(server::isFinishing);
        return of(server);
    }

    public NavController nav() {
        return ((NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.home_container)).getNavController();
    }

    public int destination() {
        Launcher.idle();
        return nav().getCurrentDestination().getId();
    }

    public Fragment shown() {
        Launcher.idle();
        return ((NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.home_container)).getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
