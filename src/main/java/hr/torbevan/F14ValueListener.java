/*
 * Callback through which an F14View reports its new integer value.
 */
package hr.torbevan;

public interface F14ValueListener 
{
    public void onValueChanged(F14View seekBar, int value);
    
}
