/*
 * Holds one name and value pair as a mutable bean with plain accessors; toString prints both
 * fields and shows null for any that was never set.
 */
package com.fentalix.java_beans;

public class AddRecord {

private String recName;
private String recValue;




public String getRecName() {
        return recName;
        }



public void setRecName(String recName) {
        this.recName = recName;
        }



public String getRecValue() {
        return recValue;
        }



public void setRecValue(String recValue) {
        this.recValue = recValue;
        }
@Override
public String toString() {
        return "AddRecord [NAME=" + recName + ", VALUE=" + recValue + "]";
        }


}
