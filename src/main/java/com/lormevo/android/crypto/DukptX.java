/*
 * Derives and stores a DUKPT-style chain of 21 future keys and uses them to triple-DES-encrypt PIN
 * blocks. init saves a 16-byte initial key and the KSN in the caller's Storage, derives one key
 * per slot and leaves the counter at 1. Each requestPinEntry takes the key at the counter's lowest
 * set bit, skipping slots whose key is missing or fails its LRC, encrypts the block, and returns
 * it with the KSN, counter and a MAC key. It then advances the counter and derives replacement
 * keys. Keys, checksums, KSN and counter persist only in Storage; the register fields are scratch
 * space shared by the private steps and scrubbed in finally blocks.
 */
package com.lormevo.android.crypto;

import com.google.common.io.BaseEncoding;
import com.lormevo.pebble.api.util.Random;

import java.util.Arrays;

/**
 * X as in enhanced to use {@link Random} for encryption buffers and {@link Storage} for key variables.
 */
public class DukptX {

    private void exit() {
    }

    /**
     * Uses Guava's uppercase base16 alphabet, so lowercase or odd-length hex throws
     * IllegalArgumentException.
     */
    public static byte[] decode16(CharSequence s) {
        return BaseEncoding.base16().decode(s);
    }

    public static final String encode16(byte... src) {
        return BaseEncoding.base16().encode(src);
    }


    /**
     * 16-byte XOR masks: bits_coco is used inside key derivation, bits_ooff forms the PIN
     * encryption key and bits_mac forms the returned MAC key.
     */
    private static final byte[] bits_coco = decode16("C0C0C0C000000000C0C0C0C000000000");
    private static final byte[] bits_ooff = decode16("00000000000000FF00000000000000FF");
    private static final byte[] bits_mac = decode16("000000000000FF00000000000000FF00");

    /**
     * Holds one bit selecting a future-key slot, or 0 once a derivation run has moved past the
     * last slot.
     */
    private int shiftRegister;
    private int encryptionCounter;
    private byte[] keyRegister;
    private byte[] ksn;
    private byte[] cryptoRegister1;
    private byte[] cryptoRegister2;

    private final Storage storage;
    private FutureKey currentFK;


    /**
     * FK_01 to FK_21 map to bits 20 down to 0, so the counter's lowest set bit picks the slot;
     * shift() returns that bit mask, not a shift count.
     */
    private enum FutureKey {
        FK_01(0x1 << 20),
        FK_02(0x1 << 19),
        FK_03(0x1 << 18),
        FK_04(0x1 << 17),
        FK_05(0x1 << 16),
        FK_06(0x1 << 15),
        FK_07(0x1 << 14),
        FK_08(0x1 << 13),
        FK_09(0x1 << 12),
        FK_10(0x1 << 11),
        FK_11(0x1 << 10),
        FK_12(0x1 << 9),
        FK_13(0x1 << 8),
        FK_14(0x1 << 7),
        FK_15(0x1 << 6),
        FK_16(0x1 << 5),
        FK_17(0x1 << 4),
        FK_18(0x1 << 3),
        FK_19(0x1 << 2),
        FK_20(0x1 << 1),
        FK_21(0x1 << 0);
        private final int shift;

        FutureKey(int shift) {
            this.shift = shift;
        }

        public int shift() {
            return shift;
        }

        /**
         * Any value that is not exactly one of the 21 masks, including 0, throws
         * IllegalArgumentException.
         */
        public static FutureKey find(int shift) {
            for (final FutureKey fk : values()) {
                if (fk.shift() == shift) return fk;
            }
            throw new IllegalArgumentException("Unknown shift: " + shift);
        }

        public String lrcName() {
            return name() + "_LRC";
        }
    }

    private enum StorageKey {
        KSN,
        COUNTER
    }

    public DukptX(Storage storage) {
        this.storage = storage;
    }

    public void clear() {
        for (final FutureKey fk : FutureKey.values()) {
            storage.clear(fk.name());
            storage.clear(fk.lrcName());
        }
        storage.clear(StorageKey.KSN.name());
        storage.clear(StorageKey.COUNTER.name());
    }

    public void init(byte[] ipek, byte[] ksn) {
        try {
            if (ipek.length != 16) {
                throw new IllegalArgumentException("Unknown Ipek length");
            }

            storage.set(FutureKey.FK_21.name(), ipek);
            storage.set(FutureKey.FK_21.lrcName(), calculateLRC(ipek));

            currentFK = FutureKey.FK_21;


            // An 8-byte KSN is padded with two zero bytes to the 10 bytes updateEncryptionCounter
            // writes into.
            switch (ksn.length) {
                case 8:
                    ksn = Arrays.copyOf(ksn, 10);
                    break;
                case 10:
                    break;
                default:
                    throw new IllegalArgumentException("Unknown KSN length");
            }

            this.ksn = ksn;
            storage.set(StorageKey.KSN.name(), ksn);


            updateEncryptionCounter(0);

            shiftRegister = FutureKey.FK_01.shift();

            // With shiftRegister at bit 20 and currentFK still FK_21, newKey3 and newKey1 recurse
            // through all 21 slots, each key derived from the initial key; FK_21 is written last,
            // after being read as the source.
            newKey3();
        } finally {
            clearVariables();
        }
    }

    /**
     * Under 10 set bits, keys are first derived into every lower slot, and newKey4 adds 1, leaving
     * shiftRegister 0 so the later addition changes nothing; otherwise the counter jumps by the
     * slot bit. Example: counter 2 uses FK_20, derives FK_21 from it, erases FK_20 and ends at 3.
     */
    private void newKey() {
        if (Integer.bitCount(encryptionCounter) < 10) {
            newKey1();
        }
        storage.clear(currentFK.name());
        storage.clear(currentFK.lrcName());

        currentFK = null;

        updateEncryptionCounter(encryptionCounter + shiftRegister);

        newKey2();
    }

    private void newKey1() {
        shiftRegister = shiftRegister >> 1;
        // The count reaches 21 only once the bit has shifted out to 0, for which
        // numberOfTrailingZeros returns 32.
        if (Integer.numberOfTrailingZeros(shiftRegister) >= 21) {
            newKey4();
            return;
        }
        newKey3();
    }

    /**
     * Example: shiftRegister 1<<20 gives bytes 10 00 00 at offsets 5 to 7, ORed with KSN bytes 2
     * to 9 to form the data block.
     */
    private void newKey3() {
        cryptoRegister1 = new byte[8];
        cryptoRegister2 = new byte[8];
        byte[] bytes = intToBytes(shiftRegister);
        System.arraycopy(bytes, 0, cryptoRegister1, 5, bytes.length);
        for (int i = 0; i < cryptoRegister1.length; i++) {
            cryptoRegister1[i] = (byte) (cryptoRegister1[i] | ksn[i + 2]);
        }

        keyRegister = storage.get(currentFK.name());

        nonReversibleKeyGenerationProcess();

        byte[] newKey = new byte[16];
        System.arraycopy(cryptoRegister1, 0, newKey, 0, cryptoRegister1.length);
        System.arraycopy(cryptoRegister2, 0, newKey, 8, cryptoRegister2.length);

        final FutureKey fk = FutureKey.find(shiftRegister);
        storage.set(fk.name(), newKey);
        storage.set(fk.lrcName(), calculateLRC(newKey));
        Random.nextBytes(newKey);
        newKey1();
    }

    private void newKey4() {
        updateEncryptionCounter(encryptionCounter + 1);
        newKey2();
    }

    private void newKey2() {
        // Low 21 bits all zero means the counter reached a multiple of 2^21, so no slot is left.
        if (Integer.numberOfTrailingZeros(encryptionCounter) >= 21) {
            throw new IllegalStateException("Need to re-pair");
        }
    }

    /**
     * Fields are copies or fresh arrays, so scrubbing the registers afterwards leaves them intact.
     */
    public class DukptData {
        public byte[] encryptedPinBlock;
        public byte[] ksn;
        public int counter;

        @Override public String toString() {
            return "DukptData["
                    + "encryptedPinBlock=" + encode16(encryptedPinBlock)
                    + "ksn=" + encode16(ksn)
                    + "counter=" + counter
                    + "]";
        }

        public byte[] macKey;
    }


    public DukptData requestPinEntry(String pinBlock) {
        return requestPinEntry(decode16(pinBlock));
    }

    public DukptData requestPinEntry(byte[] pinBlock) {
        try {
            this.cryptoRegister1 = pinBlock;
            // The counter is reloaded on every call; a stored 0 would make FutureKey.find throw in
            // requestPinEntry1.
            encryptionCounter = intFromBytes(storage.get(StorageKey.COUNTER.name()));

            updateEncryptionCounter(encryptionCounter);

            return requestPinEntry1();
        } finally {
            clearVariables();
        }
    }

    /**
     * Example: counter 12 selects FK_19 (bit 2); if that key is missing or its LRC differs, the
     * counter becomes 16 and FK_17 is tried, repeating until a valid key is found or the 2^21
     * limit is hit.
     */
    private DukptData requestPinEntry1() {
        setBit();
        currentFK = FutureKey.find(shiftRegister);

        byte[] fk = storage.get(currentFK.name());

        try {
            // The stored LRC is a one-byte array, so it is compared against a one-element array.
            if (fk == null || !Arrays.equals(storage.get(currentFK.lrcName()), new byte[]{calculateLRC(fk)})) {
                updateEncryptionCounter(encryptionCounter + shiftRegister);
                if (Integer.numberOfTrailingZeros(encryptionCounter) >= 21) {
                    throw new IllegalStateException("Need to re-pair");
                }
                return requestPinEntry1();
            }
            return requestPinEntry2();
        } finally {
            Random.nextBytes(fk);
        }
    }

    private DukptData requestPinEntry2() {
        keyRegister = storage.get(currentFK.name());
        final byte[] mac_key = new byte[keyRegister.length];
        for (int i = 0; i < keyRegister.length; i++) {
            mac_key[i] = (byte) (keyRegister[i] ^ bits_mac[i]);
        }
        for (int i = 0; i < keyRegister.length; i++) {
            keyRegister[i] ^= bits_ooff[i];
        }
        tripleDeaEncrypt();

        DukptData result = new DukptData();

        result.encryptedPinBlock = Arrays.copyOf(cryptoRegister1, cryptoRegister1.length);
        result.ksn = Arrays.copyOf(ksn, ksn.length);
        result.counter = encryptionCounter;
        result.macKey = mac_key;
        // Runs after the result is copied, so the returned counter and KSN are the ones used for
        // this block.
        newKey();
        return result;
    }

    private void setBit() {
        shiftRegister = Integer.lowestOneBit(encryptionCounter);
    }

    /**
     * Each half of the new key is DES, keyed with the key's left half, of (data XOR right half),
     * then XORed with the right half again; the right half uses the key as is, the left half uses
     * it after bits_coco masking.
     */
    private void nonReversibleKeyGenerationProcess() {
        for (int i = 0; i < cryptoRegister1.length; i++) {
            cryptoRegister2[i] = (byte) (cryptoRegister1[i] ^ keyRegister[i + 8]);
        }
        cryptoRegister2 = DES.encrypt(cryptoRegister2, Arrays.copyOfRange(keyRegister, 0, 8));
        for (int i = 0; i < cryptoRegister2.length; i++) {
            cryptoRegister2[i] = (byte) (cryptoRegister2[i] ^ keyRegister[i + 8]);
        }
        for (int i = 0; i < keyRegister.length; i++) {
            keyRegister[i] ^= bits_coco[i];
        }
        for (int i = 0; i < cryptoRegister1.length; i++) {
            cryptoRegister1[i] = (byte) (cryptoRegister1[i] ^ keyRegister[i + 8]);
        }
        cryptoRegister1 = DES.encrypt(cryptoRegister1, Arrays.copyOfRange(keyRegister, 0, 8));
        for (int i = 0; i < cryptoRegister1.length; i++) {
            cryptoRegister1[i] = (byte) (cryptoRegister1[i] ^ keyRegister[i + 8]);
        }
    }


    /**
     * Two-key triple DES on one 8-byte block: encrypt with key bytes 0-7, decrypt with 8-15,
     * encrypt with 0-7.
     */
    private void tripleDeaEncrypt() {
        cryptoRegister1 = DES.encrypt(cryptoRegister1, Arrays.copyOfRange(keyRegister, 0, 8));
        cryptoRegister1 = DES.decrypt(cryptoRegister1, Arrays.copyOfRange(keyRegister, 8, 16));
        cryptoRegister1 = DES.encrypt(cryptoRegister1, Arrays.copyOfRange(keyRegister, 0, 8));
    }

    /**
     * XOR of all bytes; an empty array gives 0, and 01 02 03 gives 00.
     */
    private static byte calculateLRC(byte[] tmp) {
        byte mod2Sum = 0;
        for (int i = 0; i < tmp.length; i++)
            mod2Sum = (byte) (mod2Sum ^ tmp[i]);
        return mod2Sum;
    }

    /**
     * Persists the counter as 3 bytes, reloads the stored KSN and puts the counter's low 21 bits
     * in its tail: bytes[2] and bytes[1] go into ksn[9] and ksn[8], and the low 5 bits of bytes[0]
     * are ORed into ksn[7].
     */
    private void updateEncryptionCounter(int value) {
        encryptionCounter = value;
        byte[] bytes = intToBytes(encryptionCounter);
        storage.set(StorageKey.COUNTER.name(), bytes);

        ksn = storage.get(StorageKey.KSN.name());

        ksn[9] = bytes[2];
        ksn[8] = bytes[1];
        ksn[7] = (byte) (ksn[7] | ((bytes[0]) & 0x1F));
    }

    /**
     * Pads the hex form to six digits: 5 becomes "000005", giving bytes 00 00 05, and 1<<20 gives
     * 10 00 00; uppercasing matches decode16.
     */
    public static byte[] intToBytes(int value) {
        return decode16(String.format("%6h", value).replace(" ", "0").toUpperCase());
    }

    public static int intFromBytes(byte[] data) {
        return Integer.parseInt(encode16(data), 16);
    }

    private static void log(String s) {
        System.out.println(s);
    }

    /**
     * Both public entry points call this from finally, so the registers are scrubbed whether or
     * not the call threw.
     */
    private void clearVariables() {
        // No more previous keying material

        ksn = Random.nextBytes(ksn);
        cryptoRegister1 = Random.nextBytes(cryptoRegister1);
        cryptoRegister2 = Random.nextBytes(cryptoRegister2);
        keyRegister = Random.nextBytes(keyRegister);
    }


    /**
     * Name-keyed byte store for all persistent state; names are enum constant names, with "_LRC"
     * appended for checksums.
     */
    public interface Storage {
        void clear(String name);

        void set(String name, byte... bytes);

        byte[] get(String name);
    }


}
