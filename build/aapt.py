"""Prepares the app module's sources and resources before kotlinc runs.

1. Copies src/main/java into target/src-included, less the files named in build/excluded.txt
   (first-commit files that don't compile yet).
2. Runs Debian's aapt on the manifest, src/main/res and every library's res: R.java for the app and
   for each library package, and the resources .ap_ that Robolectric reads.
3. Writes BuildConfig.java and Robolectric's test_config.properties.

Usage: aapt.py <repo root> <app target dir> <android-libs libs.txt> <build type> <flavor> <version name>
"""
import os, shutil, subprocess, sys

root, target, libs_txt, build_type, flavor, version_name = sys.argv[1:7]
main = os.path.join(root, 'src', 'main')
included = os.path.join(target, 'src-included')
gen = os.path.join(target, 'generated-sources', 'android')
for d in (included, gen):
    shutil.rmtree(d, ignore_errors=True)

excluded = set()
with open(os.path.join(root, 'build', 'excluded.txt')) as f:
    for line in f:
        line = line.split('#')[0].strip()
        if line:
            excluded.add(line)
java = os.path.join(main, 'java')
for dirpath, _, files in os.walk(java):
    for name in files:
        rel = os.path.relpath(os.path.join(dirpath, name), java)
        if rel in excluded:
            continue
        out = os.path.join(included, rel)
        os.makedirs(os.path.dirname(out), exist_ok=True)
        shutil.copy2(os.path.join(dirpath, name), out)

packages, res_dirs = [], []
for line in open(libs_txt):
    package, res = line.split()
    packages.append(package)
    if res != '-':
        res_dirs.append(res)
os.makedirs(gen, exist_ok=True)
manifest = os.path.join(main, 'AndroidManifest.xml')
apk = os.path.join(target, 'resources.ap_')
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
       '-M', manifest, '-S', os.path.join(main, 'res')]
for res in res_dirs:
    cmd += ['-S', res]
cmd += ['-I', '/usr/share/android-framework-res/framework-res.apk', '-J', gen,
        '--extra-packages', ':'.join(sorted(set(packages))), '-F', apk]
subprocess.run(cmd, check=True)

package_dir = os.path.join(gen, 'com', 'lorvotia', 'rsbhayangkara')
with open(os.path.join(package_dir, 'BuildConfig.java'), 'w') as f:
    f.write(f'''package com.lorvotia.rsbhayangkara;

public final class BuildConfig {{
    public static final boolean DEBUG = {str(build_type == 'debug').lower()};
    public static final String APPLICATION_ID = "com.lorvotia.rsbhayangkara";
    public static final String BUILD_TYPE = "{build_type}";
    public static final String FLAVOR = "{flavor}";
    public static final String VERSION_NAME = "{version_name}";
}}
''')

config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, 'test_config.properties'), 'w') as f:
    f.write(f'android_merged_manifest={manifest}\nandroid_resource_apk={apk}\n'
            'android_custom_package=com.lorvotia.rsbhayangkara\n')
