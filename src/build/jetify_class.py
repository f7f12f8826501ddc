# Rewrites support-library names in the constant pool of .class files (in place): the one
# reference ToxicBakery 2.0.24 has, android.support.v4.view.ViewPager -> androidx.viewpager.widget.ViewPager.
import struct, sys
MAP = [(b"android/support/v4/view/ViewPager", b"androidx/viewpager/widget/ViewPager")]
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
for path in sys.argv[1:]:
    data = open(path, "rb").read()
    out, i = bytearray(data[:10]), 10
    count = struct.unpack(">H", data[8:10])[0]
    k = 1
    while k < count:
        tag = data[i]
        if tag == 1:
            n = struct.unpack(">H", data[i + 1:i + 3])[0]
            s = data[i + 3:i + 3 + n]
            for a, b in MAP:
                s = s.replace(a, b)
            out += bytes([1]) + struct.pack(">H", len(s)) + s
            i += 3 + n
        else:
            out += data[i:i + 1 + SIZES[tag]]
            i += 1 + SIZES[tag]
        k += 2 if tag in (5, 6) else 1
    out += data[i:]
    if out != data:
        open(path, "wb").write(bytes(out))
