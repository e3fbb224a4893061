"""Moves a jar built against the old support library to AndroidX, in place: rewrites the class names in each
class file's constant pool (vlayout 1.2.40 is built against android.support.v7.widget.RecyclerView)."""
import io, struct, sys, zipfile

MAP = [('android/support/v7/widget/', 'androidx/recyclerview/widget/'),
       ('android/support/v4/view/ViewCompat', 'androidx/core/view/ViewCompat'),
       ('android/support/v4/view/', 'androidx/viewpager/widget/'),
       ('android/support/annotation/', 'androidx/annotation/')]

def rename(s):
    for a, b in MAP:
        s = s.replace(a, b)
    return s

def rewrite(data):
    out = io.BytesIO()
    out.write(data[:10])
    count = struct.unpack('>H', data[8:10])[0]
    i, n = 10, 1
    while n < count:
        tag = data[i]
        if tag == 1:
            ln = struct.unpack('>H', data[i + 1:i + 3])[0]
            s = rename(data[i + 3:i + 3 + ln].decode('utf-8', 'surrogatepass')).encode('utf-8', 'surrogatepass')
            out.write(b'\x01' + struct.pack('>H', len(s)) + s)
            i += 3 + ln
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}[tag]
            out.write(data[i:i + size])
            i += size
            if tag in (5, 6):
                n += 1
        n += 1
    out.write(data[i:])
    return out.getvalue()

path = sys.argv[1]
with zipfile.ZipFile(path) as z:
    entries = [(e, z.read(e)) for e in z.infolist()]
with zipfile.ZipFile(path, 'w', zipfile.ZIP_DEFLATED) as z:
    for e, data in entries:
        z.writestr(e.filename, rewrite(data) if e.filename.endswith('.class') else data)
