/*
 * Prepares Android resources for a build that calls aapt 1 directly. main unpacks each AAR into
 * build/aars, skipping any whose .done marker is at least as new as the archive, and collects its
 * jars. It patches each library's res folder with rewrite and gathers the library packages whose
 * classes reference their own R. It then runs a single aapt package call over the app's and
 * libraries' resources. Only after aapt succeeds does it write Robolectric's config and
 * aar.properties, whose jar lists keep compile jars ahead of test jars.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (antrun): unpacks the AAR dependencies, rewrites what Debian's aapt 1 rejects in their
 * resources, runs aapt once (R classes for the app and the library packages whose code reads its own R, and the
 * resources APK), and writes the unpacked jars' class paths and Robolectric's test_config.properties.
 * Arguments: basedir, build dir, compile-scope AAR paths, test-scope AAR paths (both path-separator lists).
 */
public class Aapt {
    static final String SEP = File.pathSeparator;

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath(), build = Paths.get(args[1]).toAbsolutePath();
        List<String> compile = split(args[2]), test = split(args[3]);
        // An AAR listed in both scopes stays only in the compile list, so it is unpacked once and
        // its jars appear once in aar.test.jars.
        test.removeAll(compile);
        Path aars = build.resolve("aars"), gen = build.resolve("generated-sources/r");
        List<String> jars = new ArrayList<>(), testJars = new ArrayList<>(), resDirs = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>();
        for (String aar : compile) {
            Path dir = unpack(Paths.get(aar), aars);
            jars.addAll(jarsOf(dir));
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                rewrite(res);
                resDirs.add(res.toString());
                String pkg = manifestPackage(dir);
                // A library gets an R class only if its classes.jar mentions its own R; a library
                // without res or without a manifest package is left out.
                if (pkg != null && readsOwnR(dir.resolve("classes.jar"), pkg)) packages.add(pkg);
            }
        }
        for (String aar : test) testJars.addAll(jarsOf(unpack(Paths.get(aar), aars)));
        // The output folder is emptied first so that R files for packages dropped since the last
        // run do not remain.
        deleteTree(gen);
        Files.createDirectories(gen);
        Path apk = build.resolve("resources.ap_");
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-J", gen.toString(),
                "-F", apk.toString(), "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        // The app's own package is dropped here because its R already comes from the manifest
        // given with -M.
        packages.remove("com.belvovo.gfx.lite");
        // aapt takes the extra packages as one colon-separated list, for example a.b:c.d.
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops the build before any properties file is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Path config = build.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Robolectric is pointed at the same manifest and resources APK, with R read from the
        // app's package.
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + apk + "\nandroid_custom_package=com.belvovo.gfx.lite\n");
        List<String> all = new ArrayList<>(jars);
        all.addAll(testJars);
        // aar.test.jars and aar.jars.comma both list compile jars before test jars; only the
        // separator differs.
        Files.writeString(build.resolve("aar.properties"), "aar.jars=" + esc(String.join(SEP, jars)) + "\n"
                + "aar.test.jars=" + esc(String.join(SEP, all)) + "\naar.jars.comma=" + esc(String.join(",", all)) + "\n");
    }

    /**
     * Properties files treat a backslash as an escape, so each one is doubled: C:\a becomes C:\\a.
     */
    static String esc(String s) { return s.replace("\\", "\\\\"); }

    static List<String> split(String s) {
        // Entries that do not end in .aar, such as plain jars, are dropped, so an empty argument
        // gives an empty list.
        return Arrays.stream(s.split(Pattern.quote(SEP))).filter(x -> x.endsWith(".aar")).collect(Collectors.toList());
    }

    static Path unpack(Path aar, Path into) throws IOException {
        Path dir = into.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
        Path done = dir.resolve(".done");
        // The .done marker is written last, so an interrupted unpack has no marker and is redone.
        if (Files.exists(done) && Files.getLastModifiedTime(done).compareTo(Files.getLastModifiedTime(aar)) >= 0) return dir;
        deleteTree(dir);
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                // Only classes.jar, the manifest, jars under libs/ and entries under res/ are
                // extracted.
                if (e.isDirectory() || !(n.equals("classes.jar") || n.equals("AndroidManifest.xml")
                        || n.startsWith("libs/") && n.endsWith(".jar") || n.startsWith("res/"))) continue;
                Path out = dir.resolve(n).normalize();
                // Entries whose normalized path falls outside dir are skipped.
                if (!out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // dir may not exist yet when nothing was extracted, and the marker needs it.
        Files.createDirectories(dir);
        Files.writeString(done, "");
        return dir;
    }

    static List<String> jarsOf(Path dir) throws IOException {
        List<String> out = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) out.add(dir.resolve("classes.jar").toString());
        if (Files.isDirectory(dir.resolve("libs")))
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.sorted().forEach(j -> out.add(j.toString())); }
        return out;
    }

    static String manifestPackage(Path dir) throws IOException {
        Path m = dir.resolve("AndroidManifest.xml");
        if (!Files.exists(m)) return null;
        Matcher x = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(m));
        // The first package attribute in the text is taken; null when absent, which keeps the
        // library out of --extra-packages.
        return x.find() ? x.group(1) : null;
    }

    static boolean readsOwnR(Path jar, String pkg) throws IOException {
        if (!Files.exists(jar)) return false;
        // Class files store referenced class names with slashes, so a.b gives a/b/R$, which
        // matches nested classes such as a/b/R$string.
        byte[] needle = (pkg.replace('.', '/') + "/R$").getBytes("UTF-8");
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (!e.getName().endsWith(".class")) continue;
                byte[] b = in.readAllBytes();
                outer:
                for (int i = 0; i + needle.length <= b.length; i++) {
                    for (int k = 0; k < needle.length; k++) if (b[i + k] != needle[k]) continue outer;
                    return true;
                }
            }
        }
        return false;
    }

    /** The rewrites aapt 1 needs (BUILD.md); folders qualified above -v29 are left out. */
    static void rewrite(Path res) throws IOException {
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) { dirs = s.collect(Collectors.toList()); }
        // Only the first -vN in a folder name is checked: values-v31 is deleted, while
        // drawable-v24 and values are kept.
        Pattern v = Pattern.compile("-v(\\d+)");
        for (Path d : dirs) {
            Matcher m = v.matcher(d.getFileName().toString());
            if (m.find() && Integer.parseInt(m.group(1)) > 29) { deleteTree(d); continue; }
            boolean values = d.getFileName().toString().startsWith("values");
            try (Stream<Path> s = Files.list(d)) {
                for (Path f : s.filter(x -> x.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    String t = Files.readString(f), o = t;
                    if (values) {
                        // For example, <id name="x"/> becomes <item type="id" name="x"/>.
                        t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                        // format is removed from redeclared android: attributes, whether it comes
                        // after name or before it.
                        t = t.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]+\"", "$1")
                                .replaceAll("<attr format=\"[^\"]+\" (name=\"android:[^\"]+\")", "<attr $1");
                        // A dimen whose value ends in %, such as 50%, is rewritten as a fraction
                        // item.
                        t = t.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
                                "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
                    } else {
                        // Outside values folders, each @id/ reference becomes @+id/, so the id is
                        // created where it is used.
                        t = t.replace("\"@id/", "\"@+id/");
                    }
                    // A file is written only when a rewrite changed it.
                    if (!t.equals(o)) Files.writeString(f, t);
                }
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts children before their parents, so each folder is empty when it is
            // deleted.
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
