#!/usr/bin/env python3
"""Android resource step for a Maven build (no Gradle, no Android SDK).

1. unpacks every AAR listed by maven-dependency-plugin:build-classpath (includeTypes=aar),
2. rewrites the few aapt2-only constructs in AAR resources that Debian's aapt 10 rejects,
3. runs Debian's aapt2 (default; package "aapt" ships both) or aapt 1 (--tool aapt) against
   /usr/share/android-framework-res/framework-res.apk (API 29) plus a 1-attr stub for android:lStar
   -> R.java for the app package, R.txt, and a linked resource apk (resources.ap_);
   aapt2 also takes --stable-ids to pin resource ids from an earlier build,
4. writes an R.java for every library package whose classes.jar references it
   (names from the AAR's R.txt, values from the app's R.txt, as AGP does),
5. extracts every AAR's classes.jar (+ libs/*.jar) into target/classes (main AARs)
   or target/test-classes (test-only AARs), so javac, kotlinc and surefire see them,
6. writes com/android/tools/test_config.properties for Robolectric (binary resources),
7. copies the app's sources (--src) to --src-out, less the files that --src-excludes lists (glob patterns).
"""
import argparse, fnmatch, glob, hashlib, os, re, shutil, subprocess, sys, zipfile

ap = argparse.ArgumentParser()
ap.add_argument('--aars', required=True, help='file: ":"-separated .aar paths (compile scope)')
ap.add_argument('--test-aars', help='file: ":"-separated .aar paths (test scope, superset)')
ap.add_argument('--manifest', required=True)
ap.add_argument('--res', required=True)
ap.add_argument('--assets')
ap.add_argument('--work', required=True)
ap.add_argument('--gen', required=True)
ap.add_argument('--classes', required=True)
ap.add_argument('--test-classes', required=True)
ap.add_argument('--test-config', required=True)
ap.add_argument('--package', required=True)
ap.add_argument('--framework', default='/usr/share/android-framework-res/framework-res.apk')
ap.add_argument('--max-res-api', type=int, default=29)
ap.add_argument('--aapt', default='aapt')
ap.add_argument('--aapt2', default='aapt2')
ap.add_argument('--tool', choices=['aapt', 'aapt2'], default='aapt2',
                help='aapt2 (same Debian package) can pin attr ids (0x7f04...); aapt 1 aborts with "First type is not attr!"')
ap.add_argument('--stable-ids', help='aapt2 --stable-ids file: "pkg:type/name = 0x7f0c0096" lines (pins ids)')
ap.add_argument('--src', help='the app source root (Java and Kotlin)')
ap.add_argument('--src-out', help='where the compiled copy of --src goes')
ap.add_argument('--src-excludes', help='file: one glob pattern per line (relative to --src) of files left out of the build')
a = ap.parse_args()

# ---------- 0. the app sources that are in the build ----------
if a.src and a.src_out:
    pats = [l.strip() for l in open(a.src_excludes) if l.strip() and not l.startswith('#')] if a.src_excludes and os.path.exists(a.src_excludes) else []
    shutil.rmtree(a.src_out, ignore_errors=True)
    left = 0
    for root, _, files in os.walk(a.src):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), a.src).replace(os.sep, '/')
            if any(fnmatch.fnmatch(rel, p) for p in pats): left += 1; continue
            os.makedirs(os.path.join(a.src_out, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(root, f), os.path.join(a.src_out, rel))
    print(f'[android-res] sources: {left} files left out (build-tools/excluded-sources.txt)')

def read_list(f):
    if not f or not os.path.exists(f): return []
    return [p for p in open(f).read().strip().split(os.pathsep) if p.endswith('.aar')]

main_aars = read_list(a.aars)
test_aars = [p for p in read_list(a.test_aars) if p not in main_aars]
os.makedirs(a.work, exist_ok=True)

# ---------- 1. unpack (cached by the list's content) ----------
aar_dir = os.path.join(a.work, 'aars')
key = hashlib.sha1(('\n'.join(main_aars + ['--'] + test_aars) + open(__file__).read()).encode()).hexdigest()
stamp = os.path.join(a.work, 'aars.stamp')
fresh = not (os.path.exists(stamp) and open(stamp).read() == key)
libs = []  # (name, dir, is_test)
for p, is_test in [(p, False) for p in main_aars] + [(p, True) for p in test_aars]:
    name = os.path.basename(p)[:-4]
    d = os.path.join(aar_dir, name)
    libs.append((name, d, is_test))
if fresh:
    shutil.rmtree(aar_dir, ignore_errors=True)
    for p, (name, d, _) in zip(main_aars + test_aars, libs):
        with zipfile.ZipFile(p) as z: z.extractall(d)

# ---------- 2. make AAR resources acceptable to aapt 1 ----------
def sanitize(dirs):
    dropped = changed = 0
    for d in dirs:  # res dirs for a newer API than framework-res.apk has (e.g. color-v31 uses android:lStar)
        for sub in glob.glob(os.path.join(d, 'res', '*')):
            m = re.search(r'-v(\d+)$', os.path.basename(sub))
            if m and int(m.group(1)) > a.max_res_api: shutil.rmtree(sub); dropped += 1
    vals = [f for d in dirs for f in glob.glob(os.path.join(d, 'res', 'values*', '*.xml'))]
    others = [f for d in dirs for f in glob.glob(os.path.join(d, 'res', '*', '*.xml'))
              if not os.path.basename(os.path.dirname(f)).startswith('values')]
    texts = {f: open(f, encoding='utf-8').read() for f in vals + others}
    mre = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>\s*', re.S)
    macros = {n: v.strip() for f in vals for n, v in mre.findall(texts[f])}
    def demacro(s):
        for _ in range(5):
            s2 = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), s)
            if s2 == s: break
            s = s2
        return s
    for f, s in texts.items():
        o = s
        if f in vals:
            s = mre.sub('', s)                                   # <macro> (aapt2 only): inlined below
            s = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
            s = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', s)
            s = re.sub(r'<dimen\s+name="([^"]+)"\s*>\s*(-?[0-9.]+%p?)\s*</dimen>',
                       r'<item name="\1" type="dimen" format="fraction">\2</item>', s)
            s = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"', r'<attr name="\1"', s)
            s = re.sub(r'<attr\s+name="(android:[^"]+)"\s+format="[^"]*"', r'<attr name="\1"', s)
        else:
            s = s.replace('"@id/', '"@+id/')                    # aapt 1 needs @+id for forward refs
        if macros and '@macro/' in s: s = demacro(s)
        if s != o:
            open(f, 'w', encoding='utf-8').write(s); changed += 1
    print(f'[android-res] sanitized {changed} files, inlined {len(macros)} macros, dropped {dropped} res dirs > v{a.max_res_api}')

def pkg_of(d):
    m = re.search(r'package="([^"]+)"', open(os.path.join(d, 'AndroidManifest.xml'), encoding='utf-8').read())
    return m.group(1) if m else None

res_libs = [(n, d) for n, d, t in libs if not t and os.path.isdir(os.path.join(d, 'res')) and os.listdir(os.path.join(d, 'res'))]
if fresh:
    sanitize([d for _, d in res_libs])
    open(stamp, 'w').write(key)

# ---------- 3. aapt ----------
# android:lStar (API 31) is used by androidx.core >= 1.7 in a declare-styleable; framework-res.apk (API 29) lacks it.
# A tiny include apk declaring android:attr/lStar with its real id 0x01010647 lets aapt link such libraries.
stub = os.path.join(a.work, 'android-stub')
stub_apk = os.path.join(stub, 'android-stub.apk')
if not os.path.exists(stub_apk):
    os.makedirs(os.path.join(stub, 'res', 'values'), exist_ok=True)
    open(os.path.join(stub, 'AndroidManifest.xml'), 'w').write('<manifest package="android"/>\n')
    open(os.path.join(stub, 'res', 'values', 'attrs.xml'), 'w').write(
        '<resources>\n  <attr name="lStar" format="float"/>\n'
        '  <public type="attr" name="lStar" id="0x01010647"/>\n</resources>\n')
    subprocess.check_call([a.aapt, 'package', '-f', '-x', '-M', os.path.join(stub, 'AndroidManifest.xml'),
                           '-S', os.path.join(stub, 'res'), '-F', stub_apk])

shutil.rmtree(a.gen, ignore_errors=True); os.makedirs(a.gen)
apk = os.path.join(a.work, 'resources.ap_')
noise = ('entry count inconsistent', 'is beyond type entryCount', "generated id 'android:id/")
def run(cmd):
    r = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    out = [l for l in r.stdout.splitlines() if not any(n in l for n in noise)]
    if out: print('\n'.join(out))
    if r.returncode != 0:
        print('[android-res] failed:', ' '.join(cmd)); sys.exit(r.returncode)
if a.tool == 'aapt':
    cmd = [a.aapt, 'package', '-f', '-m', '--auto-add-overlay', '--no-crunch', '--no-version-vectors',
           '-M', a.manifest, '-I', a.framework, '-I', stub_apk,
           '-S', a.res] + [x for _, d in res_libs for x in ('-S', os.path.join(d, 'res'))]  # first -S wins
    if a.assets and os.path.isdir(a.assets): cmd += ['-A', a.assets]
    run(cmd + ['-J', a.gen, '--output-text-symbols', a.work, '-F', apk])
else:
    flat = os.path.join(a.work, 'flat'); os.makedirs(flat, exist_ok=True)
    overlays = []
    for n, d in reversed(res_libs):               # lowest priority first: -R overlays, the last one wins
        z = os.path.join(flat, n + '.zip')
        if fresh or not os.path.exists(z):
            run([a.aapt2, 'compile', '--dir', os.path.join(d, 'res'), '-o', z])
        overlays += ['-R', z]
    app_zip = os.path.join(flat, '_app.zip')
    run([a.aapt2, 'compile', '--dir', a.res, '-o', app_zip])
    cmd = [a.aapt2, 'link', '-o', apk, '-I', a.framework, '-I', stub_apk, '--manifest', a.manifest,
           '--auto-add-overlay'] + overlays + ['-R', app_zip,
           '--java', a.gen, '--output-text-symbols', os.path.join(a.work, 'R.txt')]
    if a.stable_ids and os.path.exists(a.stable_ids): cmd += ['--stable-ids', a.stable_ids]
    if a.assets and os.path.isdir(a.assets): cmd += ['-A', a.assets]
    run(cmd)

# aapt2 (10) silently puts two types under one type id when pinned ids collide (e.g. string/x = 0x7f0c0001 and
# layout/y = 0x7f0c0096): the table is then corrupt (the string shows up as layout/x). Refuse such a build.
type_of_id = {}
for line in open(os.path.join(a.work, 'R.txt'), encoding='utf-8'):
    p = line.split()
    if len(p) == 4 and p[0] == 'int' and p[1] != 'styleable':
        tid = p[3][:6]
        if type_of_id.setdefault(tid, p[1]) != p[1]:
            print(f'[android-res] type id {tid} holds both {type_of_id[tid]} and {p[1]} ({p[2]}): fix the pinned ids')
            sys.exit(1)

# ---------- 4. library R classes ----------
def parse_rtxt(f):
    d = {}
    for line in open(f, encoding='utf-8'):
        parts = line.strip().split(' ', 3)
        if len(parts) == 4: d[(parts[1], parts[2])] = (parts[0], parts[3])
    return d
app_r = parse_rtxt(os.path.join(a.work, 'R.txt'))
def refs_r(d, pkg):
    needle = (pkg.replace('.', '/') + '/R$').encode()
    jars = [os.path.join(d, 'classes.jar')] + glob.glob(os.path.join(d, 'libs', '*.jar'))
    for j in jars:
        if not os.path.exists(j): continue
        with zipfile.ZipFile(j) as z:
            for e in z.namelist():
                if e.endswith('.class') and needle in z.read(e): return True
    return False
nlib = 0
for n, d, t in libs:
    if t: continue
    pkg, rtxt = pkg_of(d), os.path.join(d, 'R.txt')
    if not pkg or pkg == a.package or not os.path.exists(rtxt) or not refs_r(d, pkg): continue
    by_type = {}
    for (typ, name), (kind, _) in parse_rtxt(rtxt).items():
        kind2, val = app_r.get((typ, name), (kind, '0' if kind == 'int' else '{ }'))
        by_type.setdefault(typ, []).append((kind2, name, val))
    out = [f'package {pkg};\n', '/** Generated by build-tools/android_res.py from R.txt; ids of the app. */',
           'public final class R {']
    for typ in sorted(by_type):
        out.append(f'  public static final class {typ} {{')
        for kind, name, val in sorted(by_type[typ], key=lambda x: x[1]):
            out.append(f'    public static final {kind} {name} = {val.replace("{ ", "{").replace(" }", "}") if kind == "int[]" else val};')
        out.append('  }')
    out.append('}\n')
    p = os.path.join(a.gen, *pkg.split('.'), 'R.java'); os.makedirs(os.path.dirname(p), exist_ok=True)
    open(p, 'w').write('\n'.join(out)); nlib += 1

# ---------- 5. AAR classes onto the class paths ----------
def extract(d, dest):
    os.makedirs(dest, exist_ok=True)
    for j in [os.path.join(d, 'classes.jar')] + sorted(glob.glob(os.path.join(d, 'libs', '*.jar'))):
        if not os.path.exists(j): continue
        with zipfile.ZipFile(j) as z:
            for e in z.infolist():
                if e.is_dir() or e.filename.upper() == 'META-INF/MANIFEST.MF': continue
                z.extract(e, dest)
for n, d, t in libs: extract(d, a.test_classes if t else a.classes)

# ---------- 6. Robolectric build-system API ----------
os.makedirs(os.path.dirname(a.test_config), exist_ok=True)
with open(a.test_config, 'w') as f:
    f.write(f'android_merged_manifest={os.path.abspath(a.manifest)}\n')
    f.write(f'android_resource_apk={os.path.abspath(apk)}\n')
    f.write(f'android_merged_assets={os.path.abspath(a.assets) if a.assets else ""}\n')
    f.write(f'android_custom_package={a.package}\n')
print(f'[android-res] {len(main_aars)} AARs (+{len(test_aars)} test), {len(res_libs)} with resources, '
      f'{nlib} library R classes, apk {os.path.getsize(apk)} bytes')
