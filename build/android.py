#!/usr/bin/env python3
"""Android part of the Maven build, run by exec-maven-plugin at generate-sources.

Usage: android.py BASEDIR TARGET APP_PACKAGE FRAMEWORK_RES_APK

1. Unpacks every AAR that copy-dependencies put in TARGET/aar/main (TARGET/aar/test): its
   classes.jar and libs/*.jar go into TARGET/classes (TARGET/test-classes), its res/ is kept
   for linking, rewritten where Debian's aapt (v1) does not read the newer syntax.
2. Links src/main/res (first: it wins) with every AAR's res and src/main/assets with aapt into
   TARGET/resources.ap_, the resources apk Robolectric loads, and writes the app's R.
3. Gives every library package with resources an R whose nested classes extend the app's, so
   library bytecode finds its fields by inheritance.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

basedir, target, app_package, framework = sys.argv[1:5]
unpacked = os.path.join(target, 'aar-unpacked')
gen = os.path.join(target, 'generated-sources', 'r')


def unpack(kind, classes_dir):
    src = os.path.join(target, 'aar', kind)
    names = sorted(n for n in os.listdir(src) if n.endswith('.aar')) if os.path.isdir(src) else []
    stamp = os.path.join(unpacked, kind + '.list')
    if os.path.exists(stamp) and open(stamp).read() == '\n'.join(names):
        return names
    # The set of AARs changed: start again, or classes of an old version would stay behind.
    shutil.rmtree(classes_dir, ignore_errors=True)
    for name in names:
        dest = os.path.join(unpacked, name[:-4])
        shutil.rmtree(dest, ignore_errors=True)
        with zipfile.ZipFile(os.path.join(src, name)) as aar:
            aar.extractall(dest)
        jars = [os.path.join(dest, 'classes.jar')]
        libs = os.path.join(dest, 'libs')
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(classes_dir, [m for m in z.namelist() if not m.startswith('META-INF/')])
        fix_res(os.path.join(dest, 'res'))
    os.makedirs(unpacked, exist_ok=True)
    with open(stamp, 'w') as f:
        f.write('\n'.join(names))
    return names


def fix_res(res):
    """Rewrites the resource syntax aapt v1 rejects."""
    if not os.path.isdir(res):
        return
    for folder in os.listdir(res):
        values = folder.startswith('values')
        for file in os.listdir(os.path.join(res, folder)):
            if not file.endswith('.xml'):
                continue
            path = os.path.join(res, folder, file)
            text = open(path, encoding='utf-8').read()
            if values:
                new = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', text)
                new = re.sub(r'(<attr name="android:[^"]*")\s+format="[^"]*"', r'\1', new)
                new = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]*")', r'<attr \1', new)
            else:
                new = text.replace('"@id/', '"@+id/')
            if new != text:
                open(path, 'w', encoding='utf-8').write(new)


def newest(paths):
    t = 0
    for p in paths:
        for root, _, files in os.walk(p):
            for f in files:
                t = max(t, os.path.getmtime(os.path.join(root, f)))
        if os.path.isfile(p):
            t = max(t, os.path.getmtime(p))
    return t


def link(names):
    manifest = os.path.join(basedir, 'src', 'main', 'AndroidManifest.xml')
    res_dirs = [os.path.join(basedir, 'src', 'main', 'res')]
    res_dirs += [d for d in (os.path.join(unpacked, n[:-4], 'res') for n in names)
                 if os.path.isdir(d) and os.listdir(d)]
    assets = os.path.join(basedir, 'src', 'main', 'assets')
    apk = os.path.join(target, 'resources.ap_')
    inputs = [manifest, assets] + res_dirs
    if os.path.exists(apk) and os.path.isdir(gen) and newest(inputs) < os.path.getmtime(apk):
        return
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-I', framework, '-J', gen, '--custom-package', app_package,
           '--output-text-symbols', target, '-F', apk]
    for d in res_dirs:
        cmd += ['-S', d]
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    subprocess.run(cmd, check=True)
    app_r = os.path.join(gen, *app_package.split('.'), 'R.java')
    text = open(app_r).read().replace('public static final class', 'public static class')
    open(app_r, 'w').write(text)
    types = set(re.findall(r'public static class (\w+)', text))
    for n in names:
        lib = os.path.join(unpacked, n[:-4])
        symbols = os.path.join(lib, 'R.txt')
        if not os.path.exists(symbols) or not os.path.getsize(symbols):
            continue
        package = re.search(r'package="([^"]+)"', open(os.path.join(lib, 'AndroidManifest.xml')).read()).group(1)
        if package == app_package:
            continue
        used = sorted({line.split()[1] for line in open(symbols) if line.strip()} & types)
        body = ''.join(f'  public static class {t} extends {app_package}.R.{t} {{}}\n' for t in used)
        out = os.path.join(gen, *package.split('.'))
        os.makedirs(out, exist_ok=True)
        with open(os.path.join(out, 'R.java'), 'w') as f:
            f.write(f'package {package};\n\npublic final class R {{\n{body}}}\n')


link(unpack('main', os.path.join(target, 'classes')))
unpack('test', os.path.join(target, 'test-classes'))
