package qualifier;

/** Primitive type kinds (see DefaultFor.typeKinds). */
public enum PrimitiveKind {
    BOOLEAN, BYTE, CHAR, DOUBLE, FLOAT, INT, LONG, SHORT
}
