"""Explodes the copied AARs: merges each classes.jar and libs/*.jar into target/classes, keeps
each res folder (with the few edits aapt 1 needs) and writes target/libs.txt, a line per AAR that
has resources: its package and its res folder."""
import os, re, shutil, sys, zipfile

target = sys.argv[1]
aars, exploded, classes = (os.path.join(target, d) for d in ('aars', 'exploded', 'classes'))
shutil.rmtree(exploded, ignore_errors=True)
shutil.rmtree(classes, ignore_errors=True)
os.makedirs(classes)


def merge_jar(data):
    with zipfile.ZipFile(data) as jar:
        for name in jar.namelist():
            if name.endswith('/') or (name.startswith('META-INF/') and not name.endswith('.kotlin_module')):
                continue
            out = os.path.join(classes, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, 'wb') as f:
                f.write(jar.read(name))


def fix_res(res):
    for root, _, files in os.walk(res):
        for name in files:
            if not name.endswith('.xml'):
                continue
            path = os.path.join(root, name)
            text = open(path, encoding='utf-8').read()
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            new = re.sub(r'<attr format="[^"]+" (name="android:[^"]+")', r'<attr \1', new)
            new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]+"', r'\1', new)
            new = re.sub(r'<font name="[^"]*"', '<font', new)
            if '/layout' in root:
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                open(path, 'w', encoding='utf-8').write(new)


lines = []
for aar in sorted(os.listdir(aars)):
    out = os.path.join(exploded, aar[:-4])
    with zipfile.ZipFile(os.path.join(aars, aar)) as z:
        z.extractall(out)
    libs = os.path.join(out, 'libs')
    jars = [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')] if os.path.isdir(libs) else []
    for jar in [os.path.join(out, 'classes.jar')] + jars:
        if os.path.exists(jar):
            merge_jar(jar)
    res = os.path.join(out, 'res')
    rtxt = os.path.join(out, 'R.txt')
    if os.path.isdir(res) or (os.path.exists(rtxt) and os.path.getsize(rtxt)):
        package = re.search(r'package="([^"]+)"', open(os.path.join(out, 'AndroidManifest.xml')).read()).group(1)
        if os.path.isdir(res):
            fix_res(res)
        lines.append(f'{package} {res if os.path.isdir(res) else "-"}')
open(os.path.join(target, 'libs.txt'), 'w').write('\n'.join(lines) + '\n')
