package com.fentalix.support;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.datadesignstudio.SurveyTypes;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * For the tests of the form controls that reach outside the form: seeds a state folder for the server, opens a
 * form from the menu of user1 and finds its views.
 */
public final class ControlsForm {

    private ControlsForm() {
    }

    /**
     * Writes a state folder in which user1 has saved the "Site visit" form (501) n times, visit i
     * (from 1) dated (i - 1) % 28 + 1 December 2026 with name "Visit i" in state 1 (odd i) or 2 (even i), and one document (guide.pdf) was
     * uploaded with the first visit.
     */
    public static Path visits(int n) throws IOException {
        Path state = Files.createTempDirectory("soap-state");
        StringBuilder subs = new StringBuilder();
        for (int i = 1; i <= n; i++) {
            subs.append(i > 1 ? "," : "").append(String.format(java.util.Locale.US,
                    "{\"FORM_ID\":\"501\",\"USERID\":\"user1\",\"UNIQUEID\":\"U%d\",\"DATE\":\"%02d-Dec-2026 10:00:00\","
                            + "\"ID\":\"%d\",\"VALUES\":{\"5002\":\"Visit %d\",\"5004\":\"%d\",\"5014\":\"%d\",\"5015\":\"\"},\"GRIDS\":{}}",
                    i, (i - 1) % 28 + 1, i, i, 2 - i % 2, i * 10));
        }
        Files.createDirectories(state.resolve("uploads/U1"));
        Files.copy(java.nio.file.Paths.get("stubs/server/data/files/guide.pdf"), state.resolve("uploads/U1/guide.pdf"));
        String file = "{\"CONTROL_ID\":\"5016\",\"FORM_ID\":\"501\",\"UNIQUEID\":\"U1\",\"TAG_VALUE\":\"1\",\"FILENAME\":\"guide.pdf\","
                + "\"URL\":\"${BASE}/uploads/U1/guide.pdf\"}";
        Files.write(state.resolve("state.json"), ("{\"submissions\":[" + subs + "],\"files\":[" + file + "]}").getBytes("UTF-8"));
        return state;
    }

    /** Logs in as user1, taps the menu button of the form with this caption and returns the form, its page-load lookups done. */
    public static MainActivity open(String caption) {
        SurveyTypes menu = LoggedIn.toMenu("user1", "pass123");
        Button button = find(menu.getWindow().getDecorView(), Button.class, caption);
        button.performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        MainActivity form = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle();
        return form;
    }

    /** Runs the main looper for a while (1 s) so that started background tasks finish. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first view of this type under root whose text (for a TextView) equals text. */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null
                || (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
