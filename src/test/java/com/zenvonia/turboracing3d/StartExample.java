package com.zenvonia.turboracing3d;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches the activity as Android does, then makes the calls named in the "calls"
 * property, in order, by name, as Unity's bridge does. For example:
 * mvn -q test -Dtest=StartExample -Dcalls="internalSaveGoldAmounts:250,internalGetGoldAmounts"
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		TurboRacingActivity activity = Robolectric.buildActivity(TurboRacingActivity.class).setup().get();
		// An unset property gives an empty string and so no call. Blank entries between commas are
		// skipped.
		for (String call : System.getProperty("calls", "").split(",")) {
			if (call.trim().isEmpty()) {
				continue;
			}
			// Only the part after the first colon is used, and it must parse as an int. A call
			// with no colon gets no arguments.
			String[] nameAndArgument = call.trim().split(":");
			Object result = nameAndArgument.length > 1
					? call(activity, nameAndArgument[0], Integer.parseInt(nameAndArgument[1]))
					: call(activity, nameAndArgument[0]);
			System.out.println(call.trim() + " -> " + result);
		}
	}

	/** Calls an activity method by name, private ones included, then runs the main looper. */
	static Object call(TurboRacingActivity activity, String name, Object... args) throws Exception {
		for (Method method : TurboRacingActivity.class.getDeclaredMethods()) {
			// The first declared method with this name and argument count is used. Overloads with
			// the same count are not told apart.
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				method.setAccessible(true);
				Object result = method.invoke(activity, args);
				// This runs the messages the call posted to the main looper before the result is
				// printed.
				shadowOf(Looper.getMainLooper()).idle();
				return result;
			}
		}
		throw new NoSuchMethodException(name);
	}
}
