/*
 * Launches the app under Robolectric, prints the simple class name of the current navigation
 * screen, then recursively dumps the visible view tree below the window's decor view.
 */
package com.idcl.preschool;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.idcl.preschool.picasso.NavigationStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app in Robolectric and prints the screen that shows and its visible texts. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		PreSchoolActivity activity = AppTest.startApp();
		System.out.println("Screen: " + NavigationStack.getInstance().getCurrent().getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// Returning here skips the whole subtree below an invisible or gone view.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Ids of zero or below, such as View.NO_ID, are not looked up, as they name no resource
		// and the lookup would throw.
		String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// A view with neither id nor text prints nothing, yet its children still print two spaces
		// deeper than it would have.
		if (!name.isEmpty() || !text.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + name + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
