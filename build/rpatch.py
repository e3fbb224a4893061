#!/usr/bin/env python3
"""Post-aapt step of build/prepare.sh: build/aarres.py drops the platform attributes newer than API 29 (android:lStar
…) from the libraries' styleables, which keep their local twins (lStar), so R has Foo_lStar where library code reads
Foo_android_lStar. This adds Foo_android_<attr> = <index of Foo_<attr>> to every generated R.styleable.
usage: rpatch.py target/generated-sources/r"""
import glob, re, sys
n = 0
for p in glob.glob(sys.argv[1] + '/**/R.java', recursive=True):
    t = open(p).read()
    add = []
    for m in re.finditer(r'public static (?:final )?int (\w+?)_(lStar|preferKeepClear|windowSplashScreen\w*|windowOptOutEdgeToEdgeEnforcement)\s*=\s*(\d+);', t):
        nm = m.group(1) + '_android_' + m.group(2)
        if not re.search(r'\bint ' + nm + r'\s*=', t):
            add.append('        public static final int %s = %s;\n' % (nm, m.group(3)))
    if add:
        i = t.find('class styleable')
        j = t.find('{', i) + 1
        open(p, 'w').write(t[:j] + '\n' + ''.join(add) + t[j:])
        n += 1
print('R files patched:', n)
