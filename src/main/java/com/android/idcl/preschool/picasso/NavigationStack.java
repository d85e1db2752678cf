/*
 * Holds a single back stack of content screens, with the current screen kept apart from the stack.
 * setCurrent pushes the previous current screen only when moving forward, and goBack pops the top
 * screen into current. reset drops the instance, so the next getInstance starts with an empty
 * stack.
 */
package com.android.idcl.preschool.picasso;

import app.screen.ContentScreen;

import java.util.Stack;

public class NavigationStack extends Stack<ContentScreen> {

	private static NavigationStack instance;
	private ContentScreen current;

	private NavigationStack() {
	}

	public static NavigationStack getInstance() {
		if (instance == null) {
			instance = new NavigationStack();
		}
		return instance;
	}

	public static void reset() {
		instance = null;
	}

	public void unregister(ContentScreen screen) {
		remove(screen);
	}

	public ContentScreen getCurrent() {
		return current;
	}

	public void goBack() {

		// With an empty stack, current stays unchanged.
		if (empty()) {
			return;
		}

		current = pop();
	}

	public void setCurrent(ContentScreen present, boolean goingForward) {
		// Setting the same screen again returns early, so it is never pushed onto the stack on top
		// of itself.
		if (current == present) {
			return;
		}

		if (goingForward && current != null) {
			push(current);
		}
		current = present;
	}

}
