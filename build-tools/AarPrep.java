// Build step run by the pom (maven-antrun-plugin) before compiling: jetifies the AARs built on the old
// support library, unpacks every AAR, puts its classes on the class path, and runs aapt to make the
// resource APK, R for the app and for each library package, and Robolectric's test_config.properties.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/**
 * The steps run in a fixed order inside main: every AAR is unpacked first, aapt then reads their
 * res folders, and the properties file last points at the APK that aapt has just written.
 */
public class AarPrep {

    /** args: target dir, compile class path, test class path, jetify list, aapt, framework apk, basedir, package */
    public static void main(String[] args) throws Exception {
        File target = new File(args[0]);
        // Each class path string yields only its .aar entries, kept in class path order.
        List<String> main = aars(args[1]);
        List<String> test = aars(args[2]);
        // The test class path usually repeats the compile AARs, so the shared ones are dropped
        // here. An AAR on both paths is then unpacked once and its classes land only in classes,
        // not also in test-aar-classes.
        test.removeAll(main);
        // With an empty argument, split gives the list [""], which unpack skips through its
        // isEmpty check.
        List<String> jetify = Arrays.asList(args[3].split(","));
        File base = new File(args[6]);
        File aarDir = new File(target, "aar");
        List<String> res = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        for (String aar : main) {
            File dir = unpack(new File(aar), aarDir, jetify);
            unjar(dir, new File(target, "classes"));
            if (new File(dir, "res").isDirectory()) res.add(new File(dir, "res").getPath());
            File rtxt = new File(dir, "R.txt");
            // File.length returns 0 for a missing file, so an AAR with no R.txt, or an empty one,
            // adds no package. The TreeSet keeps the names sorted and merges duplicates.
            if (rtxt.length() > 0) packages.add(manifestPackage(new File(dir, "AndroidManifest.xml")));
        }
        for (String aar : test) unjar(unpack(new File(aar), aarDir, jetify), new File(target, "test-aar-classes"));
        // aapt already writes R for the package of the -M manifest, so the app's own package is
        // not listed again among the extra packages.
        packages.remove(args[7]);

        File apk = new File(target, "resources.ap_");
        File gen = new File(target, "generated-sources/r");
        gen.mkdirs();
        List<String> cmd = new ArrayList<>(List.of(args[4], "package", "-f", "-m", "--auto-add-overlay",
                "-I", args[5], "-M", new File(base, "src/main/AndroidManifest.xml").getPath(),
                "-S", new File(base, "src/main/res").getPath()));
        for (String r : res) { cmd.add("-S"); cmd.add(r); }
        File assets = new File(base, "src/main/assets");
        if (assets.isDirectory()) { cmd.add("-A"); cmd.add(assets.getPath()); }
        cmd.addAll(List.of("-F", apk.getPath(), "-J", gen.getPath(), "--extra-packages", String.join(":", packages)));
        // inheritIO sends aapt's output to the build log, and a non-zero exit fails the build with
        // the whole command in the message.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));

        File config = new File(target, "test-classes/com/android/tools/test_config.properties");
        config.getParentFile().mkdirs();
        Properties props = new Properties();
        props.setProperty("android_resource_apk", apk.getAbsolutePath());
        props.setProperty("android_merged_manifest", new File(base, "src/main/AndroidManifest.xml").getAbsolutePath());
        // This path is written even when src/main/assets does not exist, although aapt only gets
        // -A when it does.
        props.setProperty("android_merged_assets", assets.getAbsolutePath());
        props.setProperty("android_custom_package", args[7]);
        try (OutputStream out = new FileOutputStream(config)) {
            props.store(out, "written by build-tools/AarPrep.java");
        }
    }

    static List<String> aars(String classpath) {
        List<String> list = new ArrayList<>();
        for (String entry : classpath.split(File.pathSeparator)) if (entry.endsWith(".aar")) list.add(entry);
        return list;
    }

    /** Unpacks an AAR (jetified first when its path names one of the jetify list) into aarDir/name. */
    static File unpack(File aar, File aarDir, List<String> jetify) throws Exception {
        String name = aar.getName().replaceAll("\\.aar$", "");
        File dir = new File(aarDir, name);
        // An existing folder is reused as it is, so a changed AAR, or one newly added to the
        // jetify list, is not extracted again until that folder is removed.
        if (dir.isDirectory()) return dir;
        for (String j : jetify) {
            // Plain substring test on the path: an entry "appcompat" matches every AAR whose path
            // contains it. After a match, aar points at the jetified copy, so later entries are
            // tested against that copy's path.
            if (!j.isEmpty() && aar.getPath().contains(j)) {
                File out = new File(aarDir, "jetified-" + aar.getName());
                Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                        false, false, true, false, false, null);
                processor.transform2(Set.of(new FileMapping(aar, out)), true, false);
                aar = out;
            }
        }
        unzip(aar, dir);
        return dir;
    }

    /** Extracts an unpacked AAR's classes.jar and libs/*.jar into classes. */
    static void unjar(File dir, File classes) throws IOException {
        List<File> jars = new ArrayList<>();
        jars.add(new File(dir, "classes.jar"));
        File[] libs = new File(dir, "libs").listFiles((d, n) -> n.endsWith(".jar"));
        if (libs != null) jars.addAll(Arrays.asList(libs));
        // An AAR with no classes.jar is skipped without error. Jars unzipped later overwrite
        // classes of the same name from earlier ones.
        for (File jar : jars) if (jar.isFile()) unzip(jar, classes);
    }

    static void unzip(File zip, File into) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // An entry such as "../x" normalizes to a path outside into, fails the startsWith
                // test and is skipped. Each jar's MANIFEST.MF is also skipped, since many jars
                // share one output folder.
                Path out = into.toPath().toAbsolutePath().resolve(e.getName()).normalize();
                if (!out.startsWith(into.toPath().toAbsolutePath()) || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                // Parent folders are created here because a zip need not hold directory entries
                // for them.
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * The first package="…" attribute in the raw text is taken, so package="a.b.c" gives a.b.c. A
     * manifest without one fails the build.
     */
    static String manifestPackage(File manifest) throws IOException {
        String xml = Files.readString(manifest.toPath());
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("package=\"([^\"]+)\"").matcher(xml);
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }
}
