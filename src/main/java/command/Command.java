package command;

/** A command the device sent: its opcode and parameter bytes. */
public class Command {
    private final int opCode;
    private final byte[] data;

    public Command(int opCode, byte[] data) {
        this.opCode = opCode;
        this.data = data;
    }

    public int getOpCode() {
        return opCode;
    }

    public byte[] getData() {
        return data;
    }
}
