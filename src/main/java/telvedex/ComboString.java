/*
 * Holds a single string and shows it unchanged as its text.
 */
package telvedex;

class ComboString {

    String str;

    ComboString(String str) {
        this.str = str;
    }

    public String toString() {
        return str;
    }

}
