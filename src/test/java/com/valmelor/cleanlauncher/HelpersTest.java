/*
 * Robolectric tests of the StandardMethods helpers: the email, help-page and settings intents they
 * start, the device name they build from the maker and model, and the dialogs and toasts they
 * show.
 */
package com.valmelor.cleanlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.valmelor.cleanlauncher.helpers.StandardMethods;
import com.valmelor.cleanlauncher.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest extends LauncherTestBase {

    @Test
    public void bugReportAndFeatureRequestOpenAnEmailChooserOrSayThereIsNoEmailApp() {
        LauncherActivity activity = startLauncher().get();
        // Expected as a chooser wrapping a SENDTO intent with a bare mailto: address and a fixed
        // subject; the feature request differs only in its subject.
        StandardMethods.reportABug(activity);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
        assertEquals("Reporting a Bug", email.getStringExtra(Intent.EXTRA_SUBJECT));

        StandardMethods.newFeaturesRequest(activity);
        email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("New feature Request", email.getStringExtra(Intent.EXTRA_SUBJECT));

        // Nothing on this device resolves the chooser: no email app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric throws when starting an intent that nothing
        // resolves, so the helper falls back to a toast.
        StandardMethods.newFeaturesRequest(activity);
        assertEquals("There is no email client installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void faqOpensTheHelpPage() {
        LauncherActivity activity = startLauncher().get();
        StandardMethods.openFAQ(activity);
        Intent faq = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals("https://help.example/faq/", faq.getDataString());
    }

    @Test
    public void deviceNameNamesTheMakerOnceAndCapitalisesEachWord() {
        ShadowBuild.setManufacturer("acme");
        ShadowBuild.setModel("acme x1 2nd gen");
        // The model starts with the maker, so the maker is not repeated and the first letter of
        // each word is upper-cased, which turns 2nd into 2Nd.
        assertEquals("Acme X1 2Nd Gen", StandardMethods.getDeviceName());
        ShadowBuild.setModel("x1");
        // A model without the maker's name gets the capitalised maker in front and keeps its own
        // case.
        assertEquals("Acme x1", StandardMethods.getDeviceName());
    }

    @Test
    public void standardDialogShowsUnlessTheActivityIsFinishingAndToastsShow() {
        LauncherActivity activity = startLauncher().get();
        // Only builds the dialog with its text; showStandardDialog shows it and the cancel button
        // dismisses it.
        Dialog dialog = StandardMethods.showBeautifiedDialog(activity, "Sure?");
        assertEquals("Sure?", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        assertFalse(dialog.isShowing());
        StandardMethods.showStandardDialog(activity, dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancelBtn).performClick();
        assertFalse(dialog.isShowing());

        // The long toast helper uses LENGTH_LONG; the small one is checked only by its text.
        StandardMethods.showLongToast(activity, "long");
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        StandardMethods.showSmallToast(activity, "short");
        assertEquals("short", ShadowToast.getTextOfLatestToast());

        activity.finish();
        // Once the activity is finishing, the dialog is not shown.
        StandardMethods.showStandardDialog(activity, dialog);
        assertFalse(dialog.isShowing());
    }
}
