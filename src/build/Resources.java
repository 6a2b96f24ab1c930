import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step, run by the JDK from Maven (generate-resources): Maven puts no AAR on a class path,
 * so this copies each AAR's classes into target/classes, unpacks its res/, builds the resource apk
 * with aapt (the library's own res first, hand-written R ids pinned by values/public.xml) and
 * writes the R classes of the AAR packages and Robolectric's test_config.properties.
 * Arguments: project base dir, build dir.
 */
public class Resources {
    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path build = Path.of(args[1]);
        Path classes = build.resolve("classes");
        Path aarRes = build.resolve("aar-res");
        Path gen = build.resolve("generated-sources/aapt");
        Files.createDirectories(classes);
        Files.createDirectories(gen);

        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        List<String> packages = new ArrayList<>();
        try (Stream<Path> aars = Files.list(build.resolve("aar"))) {
            for (Path aar : aars.sorted().toList()) {
                String name = aar.getFileName().toString().replace(".aar", "");
                Path res = aarRes.resolve(name);
                unpack(aar, classes, res);
                Path manifest = res.resolve("AndroidManifest.xml");
                if (Files.isDirectory(res.resolve("res"))) {
                    cmd.add("-S");
                    cmd.add(res.resolve("res").toString());
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                    if (m.find()) packages.add(m.group(1));
                }
            }
        }
        Path apk = build.resolve("resources.ap_");
        cmd.addAll(List.of("--extra-packages", String.join(":", packages),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-F", apk.toString(), "-J", gen.toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // The library's own R stays hand-written in src/main/java.
        Files.deleteIfExists(gen.resolve("com/example/ad_lib/R.java"));

        Path config = build.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + apk + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_custom_package=com.example.ad_lib\n");
    }

    /** Copies classes.jar's classes into classes, and res/ and the manifest into res. */
    static void unpack(Path aar, Path classes, Path res) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                if (e.getName().equals("classes.jar")) {
                    ZipInputStream jar = new ZipInputStream(zip);
                    for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                        String n = c.getName();
                        // .kotlin_module files let kotlinc find the AARs' top-level Kotlin functions.
                        if (n.endsWith(".class") || n.endsWith(".kotlin_module")) copy(jar, classes.resolve(n));
                    }
                } else if (e.getName().startsWith("res/") || e.getName().equals("AndroidManifest.xml")) {
                    Path out = res.resolve(e.getName());
                    copy(zip, out);
                    if (e.getName().startsWith("res/values")) rewrite(out);
                }
            }
        }
    }

    static void copy(InputStream in, Path out) throws IOException {
        Files.createDirectories(out.getParent());
        Files.copy(new NonClosing(in), out, StandardCopyOption.REPLACE_EXISTING);
    }

    /** aapt v1 and the API 29 framework-res: ids declared as items, no android:lStar attribute. */
    static void rewrite(Path values) throws IOException {
        String s = Files.readString(values, StandardCharsets.UTF_8);
        String t = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                .replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
        if (!t.equals(s)) Files.writeString(values, t, StandardCharsets.UTF_8);
    }

    static class NonClosing extends java.io.FilterInputStream {
        NonClosing(InputStream in) { super(in); }
        @Override public void close() { }
    }
}
