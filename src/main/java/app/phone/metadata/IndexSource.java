package app.phone.metadata;

/** What CallingCodeIndex is: a source of metadata keyed by calling code. */
public interface IndexSource {
}
