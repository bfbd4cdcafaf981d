package qualifier;

/** Kinds of literals (see LiteralQualifier). */
public enum LiteralKind {
    PRIMITIVE,
    STRING
}
