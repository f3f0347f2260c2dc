package unnamed;

import game.HG;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.rms.RecordStore;

/**
 * Shared services: records in RMS, bundled resources, random numbers, a sine table, digit counts
 * and application properties.
 * <p>
 * Records: slot 0 holds the options (HG), slots 1 to 4 the saves (SaveData). Each slot is its own
 * record store, named "slot" and the slot number, whose first record holds the slot's bytes.
 * <p>
 * Angles run from 0 to 511 for a full turn (128 is a right angle), and sine values are scaled by
 * 65536, so sine(128) is 65536. Any angle is taken modulo 512.
 */
public final class Decoder {

	/** Sine of 0..128 steps (a quarter turn), scaled by 65536. */
	private static final int[] quarterSine = new int[129];

	private static final Random rng = new Random();

	/** The bytes of the slot being written, kept until commitWrite. */
	private static ByteArrayOutputStream writeBuffer;

	/** The slot being written, or -1. */
	private static int writeSlot = -1;

	static {
		for (int i = 0; i <= 128; i++) {
			quarterSine[i] = (int) (Math.sin(i * Math.PI / 256) * 65536 + 0.5);
		}
	}

	private static String storeName(int slot) {
		return "slot" + slot;
	}

	/**
	 * Tells whether the slot has been written.
	 */
	public static boolean slotExists(int slot) {
		boolean exists = false;
		try {
			RecordStore store = RecordStore.openRecordStore(storeName(slot), false);
			exists = store.getNumRecords() > 0;
			store.closeRecordStore();
		} catch (Exception e) {
			exists = false;
		}
		return exists;
	}

	/**
	 * Opens a stream over the bytes last committed to the slot.
	 */
	public static DataInputStream openReadSlot(int slot) throws Exception {
		RecordStore store = RecordStore.openRecordStore(storeName(slot), false);
		byte[] data;
		try {
			data = store.getRecord(1);
		} finally {
			store.closeRecordStore();
		}
		if (data == null) {
			data = new byte[0];
		}
		return new DataInputStream(new ByteArrayInputStream(data));
	}

	/**
	 * Starts writing the slot. Nothing is stored until commitWrite.
	 */
	public static DataOutputStream openWriteSlot(int slot) {
		writeSlot = slot;
		writeBuffer = new ByteArrayOutputStream();
		return new DataOutputStream(writeBuffer);
	}

	/**
	 * Stores the bytes written since openWriteSlot as the slot's record.
	 */
	public static void commitWrite() throws Exception {
		byte[] data = writeBuffer.toByteArray();
		RecordStore store = RecordStore.openRecordStore(storeName(writeSlot), true);
		try {
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
		} finally {
			store.closeRecordStore();
			writeBuffer = null;
			writeSlot = -1;
		}
	}

	/**
	 * Opens a resource bundled with the game, or returns null if there is none.
	 */
	public static InputStream openResource(String path) {
		return Decoder.class.getResourceAsStream(path);
	}

	/**
	 * A random number from 0 to n-1; 0 when n is 0 or less.
	 */
	public static int random(int n) {
		if (n <= 0) {
			return 0;
		}
		return rng.nextInt(n);
	}

	/**
	 * Sine of the angle (512 steps a turn), scaled by 65536.
	 */
	public static int sine(int angle) {
		angle &= 511;
		if (angle < 128) {
			return quarterSine[angle];
		}
		if (angle < 256) {
			return quarterSine[256 - angle];
		}
		if (angle < 384) {
			return -quarterSine[angle - 256];
		}
		return -quarterSine[512 - angle];
	}

	/**
	 * Cosine of the angle (512 steps a turn), scaled by 65536.
	 */
	public static int cos(int angle) {
		return sine(angle + 128);
	}

	/**
	 * The number of decimal digits of n, not counting a sign; 0 has one digit.
	 */
	public static int digitCount(int n) {
		int count = 1;
		while ((n /= 10) != 0) {
			count++;
		}
		return count;
	}

	/**
	 * The application property (JAD or manifest attribute) named by key, or null if the key is
	 * null or the property is not set.
	 */
	public static String getAppProperty(String key) {
		if (key == null) {
			return null;
		}
		return HG.instance.getAppProperty(key);
	}
}
