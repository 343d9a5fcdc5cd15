/*
 * Runs as a Robolectric test so the plugins' static entry points can be called against a live
 * GameActivity. Each line of the calls file is split on commas into a class name, a method name
 * and string arguments. find tries the class name under each prefix in PACKAGES and picks a public
 * static method by name and argument count, and convert turns each argument into its parameter's
 * type. After each call the run idles the main thread, answers any screens and prints only the
 * Unity messages not printed yet.
 */
package jp.jalbevia.common.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import jp.jalbevia.common.android.activity.GameActivity;

/**
 * Plays Unity: starts GameActivity, then calls the plug-ins' static methods as listed in the file
 * that -Dcalls names, one call a line: class, method, arguments (comma separated; "null" is null).
 * It prints each call's return value and every Unity message. Not part of the normal test run:
 * mvn -B test -Dtest=UnityHostExample -Dcalls=examples/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	/**
	 * The first prefix lets a fully qualified class name be used as given; the others let a bare
	 * class name be found in the plugin packages.
	 */
	private static final String[] PACKAGES = {"", "jp.jalbevia.common.android.plugin.billing.",
			"jp.jalbevia.common.android.plugin.gamecenter.", "jp.jalbevia.common.android.plugin.localpush.",
			"jp.jalbevia.common.android.plugin.app_existence.", "jp.jalbevia.common.android.plugin.storage."};

	@Test
	public void play() throws Exception {
		GameActivity activity = UnityHost.start();
		int shown = 0;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/calls.txt")), StandardCharsets.UTF_8)) {
			// A # counts only in the first column, because a # after leading spaces is not
			// skipped.
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			// The -1 limit keeps trailing empty fields, so "C,m," gives one empty argument instead
			// of none.
			String[] parts = line.split(",", -1);
			// A line with only a class name makes this length negative and stops the run with an
			// exception.
			String[] args = new String[parts.length - 2];
			for (int i = 0; i < args.length; i++) {
				args[i] = parts[i + 2].trim().equals("null") ? null : parts[i + 2].trim();
			}
			// Overloads with the same name and argument count are told apart only by the order
			// getMethods returns, and the first match wins.
			Method method = find(parts[0].trim(), parts[1].trim(), args.length);
			Object[] values = new Object[args.length];
			for (int i = 0; i < args.length; i++) {
				values[i] = convert(args[i], method.getParameterTypes()[i]);
			}
			System.out.println("> " + line.trim());
			Object result = method.invoke(null, values);
			if (method.getReturnType() != void.class) {
				System.out.println("  returns " + result);
			}
			UnityHost.idle();
			UnityHost.answerScreens(activity);
			List<String> messages = UnityHost.messages();
			// shown counts the messages already printed, so each call prints only the ones it
			// added.
			for (; shown < messages.size(); shown++) {
				System.out.println("  Unity " + messages.get(shown));
			}
		}
	}

	private static Method find(String className, String name, int count) throws ClassNotFoundException {
		for (String pkg : PACKAGES) {
			try {
				// A class that exists but has no matching method ends the search with an error
				// instead of trying the next package.
				for (Method method : Class.forName(pkg + className).getMethods()) {
					if (method.getName().equals(name) && method.getParameterCount() == count
							&& Modifier.isStatic(method.getModifiers())) {
						return method;
					}
				}
				throw new IllegalArgumentException("no static " + name + " with " + count + " arguments in " + className);
			} catch (ClassNotFoundException e) {
				// try the next package
			}
		}
		throw new ClassNotFoundException(className);
	}

	private static Object convert(String value, Class<?> type) {
		if (type == int.class) {
			// Only int, long and boolean are converted, and other parameters get the string as is.
			// A null argument for an int parameter throws NumberFormatException.
			return Integer.parseInt(value);
		} else if (type == long.class) {
			return Long.parseLong(value);
		} else if (type == boolean.class) {
			return Boolean.parseBoolean(value);
		}
		return value;
	}
}
