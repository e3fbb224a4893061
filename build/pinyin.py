"""Writes the pinyin table that pinyin.PinyinUtils reads (asset pinyin.dat): one 6-byte ASCII entry per character from
U+4E00 to U+9FA5, space-padded, holding the first reading of pinyin4j's pinyindb/unicode_to_hanyu_pinyin.txt without
its tone number (spaces for a character it gives none). Usage: pinyin.py pinyin4j.jar out.dat"""
import re, sys, zipfile

readings = {}
for line in zipfile.ZipFile(sys.argv[1]).read('pinyindb/unicode_to_hanyu_pinyin.txt').decode('ascii').splitlines():
    code, first = re.match(r'([0-9A-F]+) \(([^,)]*)', line).groups()
    readings[int(code, 16)] = '' if first == 'none0' else first.rstrip('012345')
with open(sys.argv[2], 'wb') as out:
    out.write(b''.join(readings.get(c, '').ljust(6).encode('ascii') for c in range(0x4E00, 0x9FA6)))
