package qualifier;

/** Where in a type a default qualifier applies (see DefaultFor). */
public enum TypeLocation {
    LOWER_BOUND
}
