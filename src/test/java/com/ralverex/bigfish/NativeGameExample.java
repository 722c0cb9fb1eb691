/*
 * Replays the calls file one line at a time. Each line is split on tabs and matched by reflection
 * to a public method with the same name and argument count. It is then invoked statically with its
 * arguments converted to the parameter types, and idle() runs after it. The line, its result and
 * the native calls it added are then printed.
 */
package com.ralverex.bigfish;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The README's start: starts the game's activity, then plays the game's part from -Dcalls=FILE,
 * one call a line: a BigFishNativeBridge method (or package.Class.method) and its arguments,
 * separated by tabs. Prints each call, its result and the native calls it caused.
 */
public class NativeGameExample extends GameTestBase {

    @Test
    public void play() throws Exception {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            // The limit -1 keeps trailing empty fields, so a line that ends in a tab still passes
            // an empty last argument.
            String[] fields = line.split("\t", -1);
            int dot = fields[0].lastIndexOf('.');
            // Text before the last dot names the class, so "store.AppStore.setTestMode" calls that
            // class; a name with no dot is a bridge method.
            Class<?> owner = dot < 0 ? BigFishNativeBridge.class : Class.forName(fields[0].substring(0, dot));
            String name = fields[0].substring(dot + 1);
            Method method = Arrays.stream(owner.getMethods())
                .filter(m -> m.getName().equals(name) && m.getParameterCount() == fields.length - 1)
                .findFirst().orElseThrow(() -> new NoSuchMethodException(fields[0]));
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < args.length; i++) {
                String value = fields[i + 1];
                // A byte[] field is a file path, and its contents are passed; any type other than
                // int, boolean or byte[] gets the raw string.
                args[i] = types[i] == int.class ? Integer.valueOf(value)
                    : types[i] == boolean.class ? Boolean.valueOf(value)
                    : types[i] == byte[].class ? Files.readAllBytes(Paths.get(value)) : value;
            }
            int before = calls().size();
            Object result = method.invoke(null, args);
            idle();
            System.out.println(line.replace('\t', ' ') + (method.getReturnType() == void.class ? ""
                : " -> " + (result instanceof Object[] ? Arrays.toString((Object[]) result) : result)));
            for (String call : List.copyOf(calls().subList(before, calls().size()))) {
                System.out.println("    " + call);
            }
        }
    }
}
