#!/usr/bin/env python3
"""The Android part of the Maven build (exec-maven-plugin runs it at generate-sources).

1. Copies src/main/java into target/built-src, less the files that build/not-yet-built.txt lists
   (one repo-relative path a line), and prints "built: N of M first-commit source files".
2. Unpacks each AAR that maven-dependency-plugin copied into target/aar: its classes.jar and
   libs/*.jar into target/classes (test-only AARs into target/test-classes), its res/ into
   target/aar-res with the edits Debian's aapt v1 needs.
3. Links the app's resources with the AARs' by aapt into target/app.ap_, writing R for the app and
   for each library package into target/gen.
4. Writes com/android/tools/test_config.properties for Robolectric.
Usage: android.py NOT_YET_BUILT_LIST
"""
import os, re, shutil, subprocess, sys, zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, "target")
APP_PACKAGE = "com.dorvavia.android.transz"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
TEST_AARS = ("monitor-",)
NEW_QUALIFIER = re.compile(r"-v(3\d|[4-9]\d)\b")


def copy_sources(listing):
    with open(listing) as f:
        skipped = {l.strip() for l in f if l.strip() and not l.startswith("#")}
    out = os.path.join(TARGET, "built-src")
    shutil.rmtree(out, ignore_errors=True)
    src = os.path.join(BASE, "src", "main", "java")
    for root, _, files in os.walk(src):
        for name in files:
            path = os.path.join(root, name)
            rel = os.path.relpath(path, BASE)
            if rel in skipped:
                continue
            dest = os.path.join(out, os.path.relpath(path, src))
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            shutil.copy2(path, dest)
    try:
        git = lambda *a: subprocess.run(["git", *a], cwd=BASE, capture_output=True, text=True,
                                        check=True).stdout
        first = git("rev-list", "--max-parents=0", "HEAD").split()[-1]
        files = git("ls-tree", "-r", "--name-only", first, "--", "src/main/java").split()
        built = [p for p in files if p not in skipped]
        print(f"built: {len(built)} of {len(files)} first-commit source files")
    except (subprocess.CalledProcessError, FileNotFoundError, IndexError):
        print("built: (no git history to count against)")


def fix_values(text):
    text = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<id name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"(<attr name=\"android:[^\"]+\")\s+format=\"[^\"]*\"", r"\1", text)
    text = re.sub(r"<attr format=\"[^\"]*\"\s+(name=\"android:)", r"<attr \1", text)
    text = re.sub(r"<dimen name=\"([^\"]+)\">([0-9.]+%p?)</dimen>",
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    return text


def copy_res(src, dest, app=False):
    """Copies a res/ folder, rewriting what aapt v1 rejects."""
    shutil.rmtree(dest, ignore_errors=True)
    if not os.path.isdir(src):
        return False
    for folder in os.listdir(src):
        if NEW_QUALIFIER.search(folder):
            continue
        out_folder = "xml" + folder[len("navigation"):] if folder.startswith("navigation") else folder
        for name in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, name)
            target = os.path.join(dest, out_folder, name)
            os.makedirs(os.path.dirname(target), exist_ok=True)
            if not name.endswith(".xml"):
                shutil.copy2(path, target)
                continue
            with open(path, encoding="utf-8") as f:
                text = f.read()
            if folder.startswith("values"):
                text = fix_values(text)
            else:
                text = text.replace('"@id/', '"@+id/')
            if app:
                text = text.replace("@navigation/", "@xml/")
            with open(target, "w", encoding="utf-8") as f:
                f.write(text)
    return True


def unpack_aars():
    aar_dir = os.path.join(TARGET, "aar")
    res_dirs, packages = [], []
    stamp = os.path.join(TARGET, "aar-res", ".done")
    names = sorted(n for n in os.listdir(aar_dir) if n.endswith(".aar")) if os.path.isdir(aar_dir) else []
    fresh = os.path.exists(stamp) and open(stamp).read() == "\n".join(names)
    for name in names:
        key = name[:-4]
        res_out = os.path.join(TARGET, "aar-res", key)
        with zipfile.ZipFile(os.path.join(aar_dir, name)) as z:
            manifest = z.read("AndroidManifest.xml").decode("utf-8")
            package = re.search(r"package=\"([^\"]+)\"", manifest).group(1)
            has_res = any(n.startswith("res/") and not n.endswith("/") for n in z.namelist())
            if not fresh:
                classes = os.path.join(TARGET, "test-classes" if name.startswith(TEST_AARS) else "classes")
                for entry in z.namelist():
                    if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                        with zipfile.ZipFile(z.open(entry)) as jar:
                            for member in jar.namelist():
                                if member.endswith(".class") or (not member.endswith("/") and
                                                                 not member.startswith("META-INF/")):
                                    jar.extract(member, classes)
                                elif member.startswith("META-INF/services/") or member.endswith(".kotlin_module"):
                                    jar.extract(member, classes)
                if has_res:
                    tmp = os.path.join(TARGET, "aar-x", key)
                    shutil.rmtree(tmp, ignore_errors=True)
                    for entry in z.namelist():
                        if entry.startswith("res/"):
                            z.extract(entry, tmp)
                    copy_res(os.path.join(tmp, "res"), res_out)
        if name.startswith(TEST_AARS):
            continue
        if has_res and os.path.isdir(res_out):
            res_dirs.append(res_out)
        if package not in packages and package != APP_PACKAGE:
            packages.append(package)
    os.makedirs(os.path.dirname(stamp), exist_ok=True)
    with open(stamp, "w") as f:
        f.write("\n".join(names))
    return res_dirs, packages


def link(res_dirs, packages):
    app_res = os.path.join(TARGET, "app-res")
    has_app_res = copy_res(os.path.join(BASE, "src", "main", "res"), app_res, app=True)
    gen = os.path.join(TARGET, "gen")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(BASE, "src", "main", "AndroidManifest.xml")]
    if has_app_res:
        cmd += ["-S", app_res]
    for d in res_dirs:
        cmd += ["-S", d]
    assets = os.path.join(BASE, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-I", FRAMEWORK, "-J", gen, "-F", os.path.join(TARGET, "app.ap_")]
    if packages:
        cmd += ["--extra-packages", ":".join(packages)]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit("aapt failed")
    add_navigation_class(os.path.join(gen, *APP_PACKAGE.split("."), "R.java"))


def add_navigation_class(r_java):
    """aapt v1 knows no navigation type: nav graphs are compiled as xml, and R.navigation mirrors R.xml."""
    with open(r_java, encoding="utf-8") as f:
        text = f.read()
    match = re.search(r"public static final class xml \{(.*?)\n    \}", text, re.S)
    if not match:
        return
    nav = "    public static final class navigation {" + match.group(1) + "\n    }\n"
    text = text[:text.rstrip().rfind("}")] + nav + "}\n"
    with open(r_java, "w", encoding="utf-8") as f:
        f.write(text)


def robolectric_config():
    folder = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "test_config.properties"), "w") as f:
        f.write(f"android_resource_apk={os.path.join(TARGET, 'app.ap_')}\n"
                f"android_merged_manifest={os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml')}\n"
                f"android_merged_assets={os.path.join(BASE, 'src', 'main', 'assets')}\n"
                f"android_custom_package={APP_PACKAGE}\n")


if __name__ == "__main__":
    copy_sources(sys.argv[1])
    link(*unpack_aars())
    robolectric_config()
