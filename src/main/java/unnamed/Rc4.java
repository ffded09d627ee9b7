/*
 * Encrypts or decrypts bytes in place with an RC4 keystream derived from a fixed key string.
 * createKeyState runs the key schedule into a State, and xorStream consumes that state and
 * advances it. crypt joins the two steps with a new state on every call.
 */
package unnamed;

public abstract class Rc4 {
    
    // RC4 key scheduling; returns null when the key is empty

    public static Rc4.State createKeyState(String key) {
        Rc4.State keyState;
        int num1;
        int num2;
        int num3;
        if (key == null)
            return (Rc4.State) null;
        keyState = new Rc4.State();
        num3 = 0;
        for (num2 = 0; num2 < 256; ++num2) {
            keyState.sbox[num2] = num2;
        }
        keyState.iIndex = 0;
        keyState.jIndex = 0;
        int indexA = 0;
        int indexB = 0;
        while (indexB < 256) {
            try {
                // The modulo below keeps indexA within the key, so only an empty key reaches the
                // catch, which discards the state.
                num1 = (int) key.charAt(indexA);
            } catch (Exception ex) {
                keyState = (Rc4.State) null;
                break;
            }
            // num3 carries the schedule's running j index. Key characters are full chars, and the
            // modulo keeps the sum inside the table.
            int num4 = num1 + keyState.sbox[indexB] + num3;
            int num5 = keyState.sbox[indexB];
            keyState.sbox[indexB] = keyState.sbox[num4 % 256];
            keyState.sbox[num4 % 256] = num5;
            num3 = num4 % 256;
            indexA = (indexA + 1) % key.length();
            indexB++;
        }
        return keyState;
    }
    
    public static byte[] crypt(byte[] data) {
        byte[] result;
        unnamed.Rc4.State keyState;
        if (data == null)
            return (byte[]) null;
        // A new state on each call restarts the keystream, so calling crypt twice on the same
        // bytes restores them.
        keyState = createKeyState("QrMgt8GGYI6T52ZY5AnhtxkLzb8egpFn3j5JELI8H6wtACbUnZ5cc3aYTsTRbmkAkRJeYbtx92LPBWm7nBO9UIl7y5i5MQNmUZNf5QENurR5tGyo7yJ2G0MBjWvy6iAtlAbacKP0SwOUeUWx5dsBdyhxa7Id1APtybSdDgicBDuNjI0mlZFUzZSS9dmN8lBD0WTVOMz0pRZbR3cysomRXOO1ghqjJdTcyDIxzpNAEszN8RMGjrzyU7Hjbmwi6YNK");
        if (keyState != null) {
            result = xorStream(data, keyState);
            return result;
        }
        return (byte[]) null;
    }
    
    // RC4 keystream, XORed into the data in place

    public static byte[] xorStream(byte[] data, Rc4.State state) {
        int iIndex;
        int jIndex;
        int num1;
        int num2;
        int num3;
        int num5;
        if (data == null || state == null)
            return (byte[]) null;
        iIndex = state.iIndex;
        jIndex = state.jIndex;
        for (num2 = 0; num2 < data.length; ++num2) {
            iIndex = (iIndex + 1) % 256;
            num3 = state.sbox[iIndex];
            jIndex = (jIndex + num3) % 256;
            state.sbox[iIndex] = state.sbox[jIndex];
            state.sbox[jIndex] = num3;
            num5 = state.sbox[iIndex] + num3;
            num1 = num5 % 256;
            // The byte sign-extends to int, but the cast back keeps only the low eight bits of the
            // XOR.
            data[num2] = (byte) ((int) data[num2] ^ state.sbox[num1]);
        }
        // Saving the indexes lets a later call on the same state continue the keystream rather
        // than restart it.
        state.iIndex = iIndex;
        state.jIndex = jIndex;
        return data;
    }

    public static class State {
        public int iIndex;
        public int jIndex;
        public int[] sbox;
        
        public State() {
            this.sbox = new int[256];
        }
    }
}
