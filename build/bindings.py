"""Generates the view-binding classes (package databinding) from the app's layouts, as the platform's build does.
Usage: bindings.py RES_DIR OUT_DIR"""
import os
import sys
import xml.etree.ElementTree as ET

ANDROID = "{http://schemas.android.com/apk/res/android}"
VIEW_PACKAGE = {"View", "ViewStub", "SurfaceView", "TextureView", "ViewGroup"}


def pascal(name):
    return "".join(p[:1].upper() + p[1:] for p in name.split("_") if p)


def camel(name):
    if "_" not in name:
        return name
    p = pascal(name)
    return p[:1].lower() + p[1:]


def view_class(tag):
    if "." in tag:
        return tag
    if tag in VIEW_PACKAGE:
        return "android.view." + tag
    if tag == "WebView":
        return "android.webkit.WebView"
    return "android.widget." + tag


def fields(node, out):
    for child in node:
        vid = child.get(ANDROID + "id", "")
        if child.tag == "include":
            if vid.startswith("@+id/") or vid.startswith("@id/"):
                layout = child.get("layout").split("/")[-1]
                out.append((camel(vid.split("/")[-1]), vid.split("/")[-1], "databinding." + pascal(layout) + "Binding", True))
            continue
        if vid.startswith("@+id/") or vid.startswith("@id/"):
            out.append((camel(vid.split("/")[-1]), vid.split("/")[-1], view_class(child.tag), False))
        fields(child, out)


def generate(path, out_dir):
    name = os.path.splitext(os.path.basename(path))[0]
    cls = pascal(name) + "Binding"
    root = ET.parse(path).getroot()
    root_type = view_class(root.tag)
    items = []
    rid = root.get(ANDROID + "id", "")
    if rid.startswith("@+id/") or rid.startswith("@id/"):
        items.append((camel(rid.split("/")[-1]), rid.split("/")[-1], root_type, False))
    fields(root, items)
    decl = "\n".join("  public final %s %s;" % (t, f) for f, _, t, _ in items)
    params = ", ".join(["%s rootView" % root_type] + ["%s %s" % (t, f) for f, _, t, _ in items])
    assign = "\n".join("    this.%s = %s;" % (f, f) for f, _, _, _ in items)
    finds = []
    for f, i, t, inc in items:
        if f == camel(rid.split("/")[-1]) and t == root_type and i == rid.split("/")[-1]:
            finds.append("(%s) rootView" % t)
        elif inc:
            finds.append("%s.bind(rootView.findViewById(com.app.rudrapayment.R.id.%s))" % (t, i))
        else:
            finds.append("(%s) rootView.findViewById(com.app.rudrapayment.R.id.%s)" % (t, i))
    args = ", ".join(["(%s) rootView" % root_type] + finds)
    src = """package databinding;

public final class %(cls)s implements androidx.viewbinding.ViewBinding {
  private final %(rt)s rootView;
%(decl)s

  private %(cls)s(%(params)s) {
    this.rootView = rootView;
%(assign)s
  }

  @Override
  public %(rt)s getRoot() {
    return rootView;
  }

  public static %(cls)s inflate(android.view.LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static %(cls)s inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attachToParent) {
    android.view.View root = inflater.inflate(com.app.rudrapayment.R.layout.%(name)s, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static %(cls)s bind(android.view.View rootView) {
    return new %(cls)s(%(args)s);
  }
}
""" % dict(cls=cls, rt=root_type, decl=decl, params=params, assign=assign, name=name, args=args)
    with open(os.path.join(out_dir, cls + ".java"), "w") as f:
        f.write(src)


res, out = sys.argv[1], os.path.join(sys.argv[2], "databinding")
os.makedirs(out, exist_ok=True)
layout_dir = os.path.join(res, "layout")
for file in sorted(os.listdir(layout_dir)) if os.path.isdir(layout_dir) else []:
    if file.endswith(".xml") and ET.parse(os.path.join(layout_dir, file)).getroot().tag != "merge":
        generate(os.path.join(layout_dir, file), out)
