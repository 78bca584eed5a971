// Stand-in for Minecraft: Text, keeping its translation key, arguments and formatting.
package net.minecraft;

import java.util.Arrays;
import java.util.List;

public class class_2561 {
    private final String key;
    private final Object[] args;
    private class_124 formatting;

    protected class_2561(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public static class_2561 method_43471(String key) { return new class_2561(key, new Object[0]); }

    public static class_2561 method_43469(String key, Object... args) { return new class_2561(key, args); }

    public static class_2561 method_43470(String literal) { return new class_2561(literal, new Object[0]); }

    public class_2561 method_27692(class_124 formatting) {
        // Keeps only the last; Minecraft merges them, so bold then red stays bold.
        this.formatting = formatting;
        return this;
    }

    public String getKey() { return key; }

    public List<Object> getArgs() { return Arrays.asList(args); }

    public class_124 getFormatting() { return formatting; }

    /** The key with its arguments; the game would look the key up in the language file. */
    public String getString() {
        if (args.length == 0) return key;
        StringBuilder sb = new StringBuilder(key).append('[');
        for (int i = 0; i < args.length; i++) sb.append(i == 0 ? "" : ", ").append(args[i] instanceof class_2561 t ? t.getString() : args[i]);
        return sb.append(']').toString();
    }

    @Override public String toString() { return getString(); }
}
