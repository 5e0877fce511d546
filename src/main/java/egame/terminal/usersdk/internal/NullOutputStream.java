package egame.terminal.usersdk.internal;

import java.io.OutputStream;

/**
 * An OutputStream that throws output away.
 */
class NullOutputStream extends OutputStream {

    /**
     * Write.
     *
     * @param parmInt the integer to write
     */
    @Override
    public void write(int parmInt) {
    }

}
