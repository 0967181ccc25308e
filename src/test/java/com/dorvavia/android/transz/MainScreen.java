package com.dorvavia.android.transz;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * MainActivity started as its openers start it (a plain intent, with whatever the app has stored).
 * The home screen (HomeFragment) is not in the build yet: until it is, navigating to it shows an
 * empty fragment, so a job can end where MainActivity navigates home.
 */
public final class MainScreen {
    public final MainActivity activity;

    private MainScreen(MainActivity activity) {
        this.activity = activity;
    }

    public static MainScreen open() {
        Launcher.newProcess();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = controller.get();
        activity.getSupportFragmentManager().setFragmentFactory(new FragmentFactory() {
            @Override
            public Fragment instantiate(ClassLoader classLoader, String className) {
                try {
                    Class.forName(className, false, classLoader);
                } catch (ClassNotFoundException notBuiltYet) {
                    return new Fragment();
                }
                return super.instantiate(classLoader, className);
            }
        });
        controller.setup();
        Launcher.idle();
        return new MainScreen(activity);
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
