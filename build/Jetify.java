// Build tool run by build/prepare.sh: the served SmartRefreshLayout kernel is compiled against the old
// support library; as the Android build's jetifier does, this rewrites its references to AndroidX.
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

public class Jetify {
    /**
     * Keys and values are internal class-name prefixes with slashes; some keys are prefixes of
     * others, for example the ViewPager key inside "android/support/v4/view/".
     */
    static final Map<String, String> MAP = Map.of(
            "android/support/annotation/", "androidx/annotation/",
            "android/support/v4/content/", "androidx/core/content/",
            "android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager",
            "android/support/v4/view/", "androidx/core/view/",
            "android/support/v4/widget/", "androidx/core/widget/",
            "android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView",
            "android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout",
            "android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout");

    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                String best = null;
                // Map.of has no fixed iteration order, so the longest matching key is searched for
                // instead of the first: "android/support/v4/view/ViewPager$OnPageChangeListener"
                // maps to "androidx/viewpager/widget/ViewPager$OnPageChangeListener", not into
                // androidx/core/view.
                for (String from : MAP.keySet()) {
                    if (name.startsWith(from) && (best == null || from.length() > best.length())) best = from;
                }
                // A name that matches no key is returned unchanged.
                return best == null ? name : MAP.get(best) + name.substring(best.length());
            }
        };
        // Output goes to a sibling file, and the rename waits until both jars are closed by the
        // try block.
        File tmp = new File(args[0] + ".tmp");
        try (JarFile in = new JarFile(args[0]); JarOutputStream out = new JarOutputStream(new FileOutputStream(tmp))) {
            for (JarEntry entry : java.util.Collections.list(in.entries())) {
                // Every entry is copied; only .class entries are rewritten, and the others are
                // written byte for byte.
                byte[] bytes = in.getInputStream(entry).readAllBytes();
                if (entry.getName().endsWith(".class")) {
                    // Flag 0 computes no frames or max sizes; the remapper renames types inside
                    // the existing ones.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0);
                    bytes = writer.toByteArray();
                }
                out.putNextEntry(new JarEntry(entry.getName()));
                out.write(bytes);
            }
        }
        // A failed rename throws, and the rewritten jar is left in the .tmp file.
        if (!tmp.renameTo(new File(args[0]))) throw new IllegalStateException("cannot replace " + args[0]);
    }
}
