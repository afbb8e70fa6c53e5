/*
 * Pairs a name with a code, with equality and hash based on the name alone, so entries with the
 * same name but different codes count as equal in lists and hash sets.
 */
package com.torrerel.commonbase.dialog;

public class NameCode {

    public String name;
    public int code;

    public NameCode(String name, int code){
        this.name = name;
        this.code = code;
    }


    @Override
    public boolean equals(Object obj) {
        if (obj instanceof NameCode){
            NameCode o = (NameCode) obj;
            if(name.equals(o.name))
                return true;
            else
                return false;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
