// Build tool (not app code): the served SmartRefreshLayout 2.x AARs (io.github.scwang90) are compiled
// against the old Android support library (android.support.*), which this AndroidX build does not
// have. This copies the classes of the given jars into an output directory with every reference to a
// support class renamed to its AndroidX/material counterpart, as Gradle's Jetifier would do.
// It also marks Java 7 class files as Java 6: the served WeChat SDK ships Java 7 classes without the
// stack map frames the JVM's verifier requires of them (Android's does not), and for Java 6 classes
// the JVM falls back to verifying without frames.
// Usage: java -cp asm.jar:asm-commons.jar build/Jetify.java <out dir> <jar>...
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * The renaming runs over every kind of name ASM visits: supertypes, field and method descriptors,
 * signatures and annotations.
 */
public class Jetify {

    // Support-library prefixes and classes, and their AndroidX/material names (longest prefix wins).
    static final Map<String, String> MAP = new LinkedHashMap<>();
    static {
        MAP.put("android/support/annotation/", "androidx/annotation/");
        MAP.put("android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout");
        MAP.put("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout");
        MAP.put("android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat");
        MAP.put("android/support/v4/view/animation/FastOutSlowInInterpolator", "androidx/interpolator/view/animation/FastOutSlowInInterpolator");
        MAP.put("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager");
        // This is shadowed by longer keys. For example,
        // android/support/v4/view/ViewPager$OnPageChangeListener goes to
        // androidx/viewpager/widget/ViewPager$OnPageChangeListener, not to androidx/core/view/.
        MAP.put("android/support/v4/view/", "androidx/core/view/");
        MAP.put("android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView");
        MAP.put("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView");
    }

    /**
     * Takes and returns internal names, with slashes and $ for nested classes.
     */
    static String rename(String name) {
        String best = null;
        for (String prefix : MAP.keySet()) {
            if (name.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        // A support name with no entry stops the build here, instead of leaving a reference that
        // cannot resolve in an AndroidX build.
        if (best == null) {
            if (name.startsWith("android/support/")) {
                throw new IllegalStateException("no AndroidX name for " + name);
            }
            return name;
        }
        return MAP.get(best) + name.substring(best.length());
    }

    public static void main(String[] args) throws Exception {
        Path out = Paths.get(args[0]);
        Remapper remapper = new Remapper() {
            @Override
            public String map(String internalName) {
                return rename(internalName);
            }
        };
        for (int i = 1; i < args.length; i++) {
            try (ZipFile jar = new ZipFile(args[i])) {
                Enumeration<? extends ZipEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    // Signature files are dropped because the rewritten classes no longer match
                    // the digests they sign.
                    if (entry.isDirectory() || entry.getName().matches("META-INF/.*\\.(SF|RSA|DSA)")) {
                        continue;
                    }
                    byte[] bytes;
                    try (InputStream in = jar.getInputStream(entry)) {
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        in.transferTo(buffer);
                        bytes = buffer.toByteArray();
                    }
                    if (entry.getName().endsWith(".class")) {
                        ClassReader reader = new ClassReader(bytes);
                        // With flag 0, frames and max stack are copied as read. Renaming leaves
                        // them valid, and computing frames would need the referenced classes to be
                        // loadable.
                        ClassWriter writer = new ClassWriter(0);
                        reader.accept(new ClassRemapper(writer, remapper) {
                            @Override
                            public void visit(int version, int access, String name, String signature,
                                              String superName, String[] interfaces) {
                                int java6 = org.objectweb.asm.Opcodes.V1_6;
                                // Only exactly Java 7 is lowered. Java 6 and older, and Java 8 and
                                // newer, keep their version.
                                super.visit(version == org.objectweb.asm.Opcodes.V1_7 ? java6 : version,
                                        access, name, signature, superName, interfaces);
                            }
                        }, 0);
                        bytes = writer.toByteArray();
                    }
                    // Entries that are not classes are copied unchanged. When two jars hold the
                    // same entry name, the later jar's file replaces the earlier one.
                    Path target = out.resolve(entry.getName());
                    Files.createDirectories(target.getParent());
                    Files.write(target, bytes);
                }
            }
        }
    }
}
