package com.jalnotor.trace;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jalnotor.trace.activity.IntroductoryActivity;
import com.jalnotor.trace.activity.MainActivity;
import com.jalnotor.trace.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host: the stub server on this machine, then the launcher activity run
 * under Robolectric through the intro, the splash's privacy dialog and on to the main screen.
 * Each screen's texts are printed and its picture written under target/screens/. Run it with the
 * README's start command; its name keeps it out of the ordinary test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.startServer();
        Activity intro = Robolectric.buildActivity(IntroductoryActivity.class).setup().get();
        Host.printScreen("1-intro", intro.getWindow().getDecorView());
        Host.click(intro.getWindow().getDecorView(), "下一步");
        Host.click(intro.getWindow().getDecorView(), "下一步");
        Host.printScreen("2-intro-last", intro.getWindow().getDecorView());
        Host.click(intro.getWindow().getDecorView(), "立即体验");

        Intent splashIntent = shadowOf(intro).getNextStartedActivity();
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, splashIntent).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        Host.printScreen("3-splash-privacy", privacy.getWindow().getDecorView());
        Host.click(privacy.getWindow().getDecorView(), "同 意");
        Host.waitFor("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);

        Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Host.waitFor("the update check", () -> ShadowDialog.getLatestDialog() != privacy);
        Host.printScreen("4-main", main.getWindow().getDecorView());
        Host.printScreen("5-main-dialog", ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
