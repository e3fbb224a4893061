"""Lowers a jar's Java 7 class files (major version 51) to Java 6 (50), in place. The WeChat SDK jar is built for 51
but without StackMapTable frames; the JVM refuses such classes (VerifyError "Expecting a stackmap frame"), while for
version 50 it checks them with the older type-inferring verifier. Refuses a class that needs 51 (invokedynamic,
method handle or method type constants)."""
import struct, sys, zipfile

def check(data, name):
    count = struct.unpack('>H', data[8:10])[0]
    i, n = 10, 1
    while n < count:
        tag = data[i]
        if tag in (15, 16, 18):
            sys.exit('%s: constant tag %d needs class version 51' % (name, tag))
        if tag == 1:
            i += 3 + struct.unpack('>H', data[i + 1:i + 3])[0]
        else:
            i += {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 17: 5, 19: 3, 20: 3}[tag]
            if tag in (5, 6):
                n += 1
        n += 1

def lower(data, name):
    if struct.unpack('>H', data[6:8])[0] != 51:
        return data
    check(data, name)
    return data[:6] + struct.pack('>H', 50) + data[8:]

path = sys.argv[1]
with zipfile.ZipFile(path) as z:
    entries = [(e, z.read(e)) for e in z.infolist()]
with zipfile.ZipFile(path, 'w', zipfile.ZIP_DEFLATED) as z:
    for e, data in entries:
        z.writestr(e.filename, lower(data, e.filename) if e.filename.endswith('.class') else data)
