"""Copies each unpacked AAR's res/ to res-aapt/ in a form Debian's aapt (Android 10) reads: drops folders for API 30+,
<macro> values, references to platform attributes newer than API 29, and attributes a styleable declares twice."""
import os, re, shutil, sys

NEW_ATTR = re.compile(r'android:(lStar|preferKeepClear|windowSplashScreen\w*|windowOptOutEdgeToEdgeEnforcement|'
                      r'accessibilityDataSensitive|autoHandwritingEnabled|handwritingBoundsOffset\w*|'
                      r'isCredential|allowClearUserDataOnFailedRestore|windowLayoutAffinity|'
                      r'forceDarkAllowed)\b')

def too_new(folder):
    m = re.search(r'-v(\d+)', folder)
    return m and int(m.group(1)) >= 30

def clean_values(text):
    text = re.sub(r'<macro\b.*?</macro>|<macro\b[^>]*/>', '', text, flags=re.S)
    text = re.sub(r'<(attr|item|public)\b[^>]*name="' + NEW_ATTR.pattern + r'"[^>]*?(/>|>.*?</\1>)', '', text, flags=re.S)
    def dedupe(m):
        seen = set()
        def one(a):
            name = a.group(1)
            if name in seen:
                return ''
            seen.add(name)
            return a.group(0)
        return re.sub(r'<attr\b[^>]*?\bname="([^"]+)"[^>]*?(?:/>|>.*?</attr>)', one, m.group(0), flags=re.S)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    text = re.sub(r'(<attr) format="[^"]*"( name="android:)', r'\1\2', text)
    return re.sub(r'<declare-styleable\b.*?</declare-styleable>', dedupe, text, flags=re.S)

def clean_xml(text):
    text = text.replace('"@id/', '"@+id/')
    return re.sub(r'\s' + NEW_ATTR.pattern + r'="[^"]*"', '', text)

root = sys.argv[1]
MACROS = {}
for lib in os.listdir(root):
    values = os.path.join(root, lib, 'res', 'values')
    for name in os.listdir(values) if os.path.isdir(values) else []:
        for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', open(os.path.join(values, name), encoding='utf-8').read(), re.S):
            MACROS[m.group(1)] = m.group(2).strip()

def expand(text):
    for _ in range(5):
        text = re.sub(r'@macro/(\w+)', lambda m: MACROS.get(m.group(1), m.group(0)), text)
    return text

for lib in sorted(os.listdir(root)):
    src, dst = os.path.join(root, lib, 'res'), os.path.join(root, lib, 'res-aapt')
    if not os.path.isdir(src) or lib.startswith(('com.android.support_', 'android.arch.')):
        continue
    if os.path.isdir(dst) and os.path.getmtime(dst) >= os.path.getmtime(os.path.join(root, lib, '.done')):
        continue
    shutil.rmtree(dst, ignore_errors=True)
    for folder in os.listdir(src):
        if too_new(folder):
            continue
        os.makedirs(os.path.join(dst, folder), exist_ok=True)
        for name in os.listdir(os.path.join(src, folder)):
            p = os.path.join(src, folder, name)
            if not name.endswith('.xml'):
                shutil.copy(p, os.path.join(dst, folder, name))
                continue
            text = expand(open(p, encoding='utf-8').read())
            text = clean_values(text) if folder.startswith('values') else clean_xml(text)
            open(os.path.join(dst, folder, name), 'w', encoding='utf-8').write(text)
