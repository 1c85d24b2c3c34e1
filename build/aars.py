#!/usr/bin/env python3
"""Build step (generate-sources): puts the AARs that Maven copied to target/aar-files on the class path
and makes R with Debian's aapt.

1. Each AAR's classes.jar and libs/*.jar are extracted into target/classes (test-only AARs into
   target/test-classes), so javac, kotlinc and Surefire see them; support-library AARs (provided scope, for the
   older versions' files) into target/support-classes, which only javac sees.
2. Library res/ is merged under target/res-libs/<aar>/, first definition winning (app res first),
   since aapt v1 has no library merger.
3. aapt writes R for the app and every library package (thin classes that extend the app's R) and
   target/resources.ap_, which Robolectric loads.
usage: aars.py TARGET_DIR FRAMEWORK_RES_APK
"""
import os, re, shutil, subprocess, sys, zipfile

target, framework = sys.argv[1], sys.argv[2]
base = os.path.dirname(target.rstrip("/")) or "."
app_res = os.path.join(base, "src", "main", "res")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
APP = "com.evvifen.student"
# Framework attrs newer than Debian's framework-res (API 29): stripped before aapt, put back into R's styleables after,
# with their real ids (the Robolectric runtime knows them).
NEWER_FRAMEWORK_ATTRS = {"lStar": 0x01010647}
stripped = {}   # styleable -> [framework attr names]


def order(name):
    return (name.startswith(("com.android.support", "android.arch")), name)


def extract_jar(data, dest):
    from io import BytesIO
    with zipfile.ZipFile(BytesIO(data)) as jar:
        for info in jar.infolist():
            if info.filename.startswith("META-INF/") or info.is_dir():
                continue
            out = os.path.join(dest, info.filename)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as f:
                f.write(jar.read(info))


def aars(kind):
    d = os.path.join(target, "aar-files", kind)
    return sorted((f for f in os.listdir(d) if f.endswith(".aar")), key=order) if os.path.isdir(d) else []


main_aars = aars("main")
test_aars = [a for a in aars("test") if a not in main_aars]
support_aars = aars("support")   # support library 28: compile class path only (target/support-classes), no res
packages, res_dirs = [], []
defined_files = {}   # (type, name) of file resources already defined
defined_values = set()   # (type, name) of value resources
defined_attrs = set()


def scan_res(res):
    """Records what a res dir defines (files and values)."""
    for sub in sorted(os.listdir(res)):
        kind = sub.split("-")[0]
        path = os.path.join(res, sub)
        if not os.path.isdir(path):
            continue
        for f in os.listdir(path):
            if kind == "values":
                text = open(os.path.join(path, f), encoding="utf-8", errors="replace").read()
                top = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', '', text, flags=re.S)
                for m in re.finditer(r'<attr\s+name="([^"]+)"', top):
                    defined_attrs.add(m.group(1))
                for m in re.finditer(r'<declare-styleable[^>]*>(.*?)</declare-styleable>', text, re.S):
                    for a in re.finditer(r'<attr\s+name="([^"]+)"[^>]*format=', m.group(1)):
                        defined_attrs.add(a.group(1))
            else:
                defined_files.setdefault((kind, os.path.splitext(f.replace(".9.png", ".png"))[0]), res)


ATTR = r'<attr\b[^>]*?\bname="([^"]+)"[^>]*?(?:/>|>.*?</attr>)'


def fix_styleable(m):
    body = m.group(2)
    for a in NEWER_FRAMEWORK_ATTRS:
        if re.search(r'<attr\s+name="android:%s"\s*/>' % a, body):
            body = re.sub(r'<attr\s+name="android:%s"\s*/>' % a, "", body)
            stripped.setdefault(re.search(r'name="([^"]+)"', m.group(1)).group(1), []).append(a)

    def attr(a):
        name = a.group(1)
        if name.startswith("android:") or name in defined_attrs:
            return '<attr name="%s"/>' % name
        if "format=" in a.group(0) or "</attr>" in a.group(0):
            defined_attrs.add(name)
        return a.group(0)
    body = re.sub(ATTR, attr, body, flags=re.S)
    return m.group(1) + body + m.group(3)


def merge_values(text):
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    parts = re.split(r'(<declare-styleable[^>]*>.*?</declare-styleable>)', text, flags=re.S)
    out = []
    for p in parts:
        if p.startswith("<declare-styleable"):
            out.append(re.sub(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', fix_styleable, p, flags=re.S))
            continue

        def top_attr(a):
            name = a.group(1)
            if name in defined_attrs:
                return ""
            defined_attrs.add(name)
            return a.group(0)
        p = re.sub(ATTR, top_attr, p, flags=re.S)
        out.append(p)
    return "".join(out)


if os.path.isdir(app_res):
    scan_res(app_res)
    res_dirs.append(app_res)

classes = os.path.join(target, "classes")
test_classes = os.path.join(target, "test-classes")
libs_root = os.path.join(target, "res-libs")
shutil.rmtree(libs_root, ignore_errors=True)
for kind, names, dest in (("main", main_aars, classes), ("test", test_aars, test_classes),
                          ("support", support_aars, os.path.join(target, "support-classes"))):
    for name in names:
        with zipfile.ZipFile(os.path.join(target, "aar-files", kind, name)) as z:
            for entry in z.namelist():
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    extract_jar(z.read(entry), dest)
            if kind != "main":
                continue
            if "AndroidManifest.xml" in z.namelist():
                m = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode("utf-8", "replace"))
                if m and m.group(1) != APP and m.group(1) not in packages:
                    packages.append(m.group(1))
            entries = [e for e in z.namelist() if e.startswith("res/") and not e.endswith("/")]
            if not entries:
                continue
            out_dir = os.path.join(libs_root, name[:-4])
            new_files = {}
            for e in entries:
                _, sub, f = e.split("/", 2)
                kind_name = sub.split("-")[0]
                data = z.read(e)
                if kind_name == "values":
                    data = merge_values(data.decode("utf-8")).encode("utf-8")
                else:
                    key = (kind_name, os.path.splitext(f.replace(".9.png", ".png"))[0])
                    owner = defined_files.get(key)
                    if owner is not None and owner != out_dir:
                        continue
                    new_files[key] = out_dir
                    if f.endswith(".xml"):
                        data = data.decode("utf-8").replace("@id/", "@+id/").encode("utf-8")
                path = os.path.join(out_dir, sub, f)
                os.makedirs(os.path.dirname(path), exist_ok=True)
                with open(path, "wb") as fh:
                    fh.write(data)
            defined_files.update(new_files)
            res_dirs.append(out_dir)

r_dir = os.path.join(target, "generated-sources", "r")
shutil.rmtree(r_dir, ignore_errors=True)
os.makedirs(r_dir, exist_ok=True)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", manifest, "-I", framework]
for d in res_dirs:
    cmd += ["-S", d]
if packages:
    cmd += ["--extra-packages", ":".join(packages)]
assets = os.path.join(base, "src", "main", "assets")
if os.path.isdir(assets):
    cmd += ["-A", assets]
cmd += ["-J", r_dir, "-F", os.path.join(target, "resources.ap_")]
subprocess.run(cmd, check=True)

# App R: nested classes made non-final; library Rs become thin classes extending them.
app_r = os.path.join(r_dir, *APP.split("."), "R.java")
text = open(app_r, encoding="utf-8").read()
text = text.replace("public static final class", "public static class")
for sty, names in stripped.items():
    arr = re.search(r'(public static final int\[\] %s = \{)([^}]*)(\};)' % sty, text)
    old = [int(v, 16) for v in re.findall(r'0x[0-9a-fA-F]+', arr.group(2))]
    new = sorted(old + [NEWER_FRAMEWORK_ATTRS[n] for n in names])
    text = text[:arr.start(2)] + ", ".join("0x%08x" % v for v in new) + text[arr.end(2):]
    def idx(f):
        return "public static final int %s_%s = %d;" % (sty, f.group(1), new.index(old[int(f.group(2))]))
    text = re.sub(r'public static final int %s_(\w+) = (\d+);' % sty, idx, text)
    text = text.replace("public static final int[] %s = {" % sty, "".join(
        "public static final int %s_android_%s = %d;\n        " % (sty, n, new.index(NEWER_FRAMEWORK_ATTRS[n])) for n in names)
        + "public static final int[] %s = {" % sty, 1)
open(app_r, "w", encoding="utf-8").write(text)
kinds = re.findall(r"public static class (\w+) \{", text)
for pkg in packages:
    path = os.path.join(r_dir, *pkg.split("."), "R.java")
    body = "".join("    public static final class %s extends %s.R.%s {}\n" % (k, APP, k) for k in kinds)
    with open(path, "w", encoding="utf-8") as f:
        f.write("/* Made by build/aars.py. */\npackage %s;\n\npublic final class R {\n%s}\n" % (pkg, body))
