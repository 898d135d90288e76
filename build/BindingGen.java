// Build tool run by build/prepare.sh: writes a ViewBinding class for each layout in res/layout, as the
// Android build does, with a field for each view that has an id (the root's too). Layouts whose binding
// is already written in the sources are left to it.
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs once per build with three directory arguments and writes one Java file per layout; it keeps
 * no state between layouts.
 */
public class BindingGen {
    /**
     * Used both as the package line of each generated class and, with dots turned into slashes, as
     * the subdirectory searched under the sources root and written under the output root.
     */
    static final String PKG = "com.belrera.startup.databinding";

    public static void main(String[] args) throws Exception {
        // args[0] is the layout directory, args[1] the source root, args[2] the output root; fewer
        // than three arguments fail here with ArrayIndexOutOfBoundsException.
        File layouts = new File(args[0]);
        File sources = new File(args[1], PKG.replace('.', '/'));
        File out = new File(args[2], PKG.replace('.', '/'));
        out.mkdirs();
        File[] files = layouts.listFiles((d, n) -> n.endsWith(".xml"));
        // listFiles gives null when the layout path is not a readable directory, and then nothing
        // is generated.
        if (files == null) return;
        for (File f : files) {
            // For example "item_banner.xml" gives layout "item_banner" and class
            // "ItemBannerBinding", which is also the name checked against the sources.
            String layout = f.getName().replace(".xml", "");
            String cls = camel(layout, true) + "Binding";
            if (new File(sources, cls + ".java").exists()) continue;
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
            List<String[]> views = new ArrayList<>();
            // getElementsByTagName("*") lists descendants in document order but not the root
            // itself, which is why the root is checked on its own just above.
            NodeList all = root.getElementsByTagName("*");
            String rootType = type(root.getTagName());
            String rootId = id(root);
            // The third slot marks the root, so bind casts rootView for it instead of looking the
            // id up.
            if (rootId != null) views.add(new String[]{rootType, rootId, "root"});
            for (int i = 0; i < all.getLength(); i++) {
                Element e = (Element) all.item(i);
                if (id(e) != null) views.add(new String[]{type(e.getTagName()), id(e), null});
            }
            Files.writeString(new File(out, cls + ".java").toPath(), source(layout, cls, rootType, views));
        }
    }

    static String id(Element e) {
        // getAttribute gives "" when the attribute is absent; "@+id/title" becomes "title", and a
        // value with no '/' is kept whole because indexOf gives -1 and the substring starts at 0.
        String id = e.getAttribute("android:id");
        return id.isEmpty() ? null : id.substring(id.indexOf('/') + 1);
    }

    static String type(String tag) {
        // A dotted tag is already a full class name; bare tags are placed in android.view,
        // android.webkit or android.widget by this fixed list.
        if (tag.contains(".")) return tag;
        if (tag.equals("View") || tag.equals("ViewStub") || tag.equals("SurfaceView")) return "android.view." + tag;
        if (tag.equals("WebView")) return "android.webkit.WebView";
        return "android.widget." + tag;
    }

    static String camel(String s, boolean upper) {
        StringBuilder b = new StringBuilder();
        for (String part : s.split("_")) {
            // Empty parts, from leading or doubled underscores, are skipped; camel("item_banner",
            // true) gives "ItemBanner", camel("srl_main", false) gives "srlMain".
            if (part.isEmpty()) continue;
            b.append(b.length() == 0 && !upper ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        }
        return b.toString();
    }

    static String source(String layout, String cls, String rootType, List<String[]> views) {
        StringBuilder s = new StringBuilder("package " + PKG + ";\n\n"
                + "import android.view.LayoutInflater;\nimport android.view.View;\nimport android.view.ViewGroup;\n"
                + "import androidx.viewbinding.ViewBinding;\nimport androidx.viewbinding.ViewBindings;\n"
                + "import com.nbnb.app.R;\n\n"
                + "public final class " + cls + " implements ViewBinding {\n"
                + "  private final " + rootType + " rootView;\n");
        // The three builders grow in step, so the i-th field, constructor parameter and bind
        // argument all refer to the same view.
        StringBuilder params = new StringBuilder(), assigns = new StringBuilder(), args = new StringBuilder();
        for (String[] v : views) {
            String field = camel(v[1], false);
            s.append("  public final ").append(v[0]).append(' ').append(field).append(";\n");
            params.append(", ").append(v[0]).append(' ').append(field);
            assigns.append("    this.").append(field).append(" = ").append(field).append(";\n");
            args.append(",\n        ").append(v[2] != null ? "(" + v[0] + ") rootView"
                    : "(" + v[0] + ") find(rootView, R.id." + v[1] + ")");
        }
        // The generated inflate passes false to the inflater and then adds the view itself when
        // attachToParent is set; find throws NullPointerException naming the missing id's
        // resource.
        s.append("\n  private ").append(cls).append("(").append(rootType).append(" rootView").append(params)
                .append(") {\n    this.rootView = rootView;\n").append(assigns).append("  }\n\n")
                .append("  @Override\n  public ").append(rootType).append(" getRoot() {\n    return rootView;\n  }\n\n")
                .append("  public static ").append(cls).append(" inflate(LayoutInflater inflater) {\n")
                .append("    return inflate(inflater, null, false);\n  }\n\n")
                .append("  public static ").append(cls)
                .append(" inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {\n")
                .append("    View root = inflater.inflate(R.layout.").append(layout).append(", parent, false);\n")
                .append("    if (attachToParent) {\n      parent.addView(root);\n    }\n    return bind(root);\n  }\n\n")
                .append("  public static ").append(cls).append(" bind(View rootView) {\n")
                .append("    return new ").append(cls).append("((").append(rootType).append(") rootView")
                .append(args).append(");\n  }\n\n")
                .append("  private static View find(View rootView, int id) {\n")
                .append("    View view = ViewBindings.findChildViewById(rootView, id);\n")
                .append("    if (view == null) {\n      throw new NullPointerException(\"Missing required view with ID: \"\n")
                .append("          + rootView.getResources().getResourceName(id));\n    }\n    return view;\n  }\n}\n");
        return s.toString();
    }
}
