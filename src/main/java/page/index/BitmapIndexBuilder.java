package page.index;

import com.google.zxing.common.BitArray;

import java.util.List;

abstract class BitmapIndexBuilder {
    /**
     * The list must be non-empty and its first pair must have key B; an empty list fails at
     * get(-1).
     */
    static BitArray buildBitmap(List<KeyPair> document) {
        int bitmapSize = (document.size() << 1); // double the size for both key a, b

        // Reduced by two if the last key pair has no key B, otherwise by one
        if (document.get(document.size() - 1).hasNoKeyB())
            bitmapSize -= 2;
        else
            bitmapSize -= 1;

        // Every key takes 12 bits; 3 pairs with the last one having key B give 3*2 - 1 = 5 keys,
        // which is 60 bits.
        BitArray bitArray = new BitArray(bitmapSize * 12);
        int index = 0;

        // The first pair contributes only its key B
        int key = document.get(0).getKeyB().getValue();
        // Bits are written most-significant first, and only the low 12 bits of each key are kept.
        for (int j = 11; j >= 0; j--) {
            int temp = 1 << j;
            if ((temp & key) != 0)
                bitArray.set(index);
            index++;
        }

        for (int i = 1; i < document.size(); i++) {
            KeyPair keyPair = document.get(i);
            key = keyPair.getKeyA().getValue();
            for (int j = 11; j >= 0; j--) {
                int temp = 1 << j;
                if ((temp & key) != 0)
                    bitArray.set(index);
                index++;
            }
            if (!keyPair.hasNoKeyB()) {
                key = keyPair.getKeyB().getValue();
                for (int j = 11; j >= 0; j--) {
                    int temp = 1 << j;
                    if ((temp & key) != 0)
                        bitArray.set(index);
                    index++;
                }
            }
        }
        return bitArray;
    }
}
