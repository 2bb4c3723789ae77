"""Writes R.java for library packages from aapt's R.txt (the app's final ids).
Usage: library_r.py APP_R_TXT OUT_DIR PKG[:LIB_R_TXT] ...
A package given without a R.txt gets every symbol of the app."""
import os
import sys
from collections import defaultdict


def read(path):
    rows = {}
    with open(path) as f:
        for line in f:
            parts = line.split(None, 3)
            if len(parts) == 4:
                rows[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return rows


app = read(sys.argv[1])
out = sys.argv[2]
for arg in sys.argv[3:]:
    pkg, _, lib = arg.partition(":")
    wanted = read(lib).keys() if lib else app.keys()
    classes = defaultdict(list)
    for key in sorted(wanted):
        if key in app:
            kind, value = app[key]
            classes[key[0]].append("    public static final %s %s = %s;" % (kind, key[1], value))
    folder = os.path.join(out, *pkg.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w") as f:
        f.write("package %s;\n\npublic final class R {\n" % pkg)
        for cls, lines in sorted(classes.items()):
            f.write("  public static final class %s {\n%s\n  }\n" % (cls, "\n".join(lines)))
        f.write("}\n")
