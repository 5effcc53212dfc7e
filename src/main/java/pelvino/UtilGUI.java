/*
 * Shows modal Swing dialogs with no parent window and turns the user's choice into a small integer
 * code. Only the yes/no type returns an answer; error and info dialogs just wait to be dismissed.
 */
package pelvino;

import javax.swing.JOptionPane;

//=============================================================================
/** Utilities for common GUI tasks.
*/
public class UtilGUI
{
    public static final int MSG_TYPE_ERROR = 1;
    public static final int MSG_TYPE_INFO = 2;
    public static final int MSG_TYPE_YESNO = 3;
    
    public static final int MSG_RESPONSE_YES = 0;
    public static final int MSG_RESPONSE_NO = 1;
    
    //-------------------------------------------------------------------------
    /** Displays a modal message and waits for answer.
    * @param   strMsg Message to user.
    * @param   strTitle Text in title bar.
    * @param   msgType One of the MSG_TYPE values.
    * @return One of the MSG_RESPONSE values or -1 for error.
    */
    
    static public int showMessage(String strMsg, String strTitle, int msgType)
    {
        // Stays 0 for error and info dialogs, so callers cannot tell them apart from a "Yes"
        // answer.
        int ret = 0;
        switch (msgType)
        {
            case MSG_TYPE_ERROR: JOptionPane.showMessageDialog(null, strMsg, strTitle, JOptionPane.ERROR_MESSAGE);
                break;
                
            case MSG_TYPE_INFO:  JOptionPane.showMessageDialog(null, strMsg, strTitle, JOptionPane.INFORMATION_MESSAGE);
                break;
                
            case MSG_TYPE_YESNO:  
                Object[] options = {"Yes", "No"};
                // The returned index matches MSG_RESPONSE_YES (0) or MSG_RESPONSE_NO (1), because
                // "Yes" is at index 0 of options. Closing the dialog without choosing gives -1.
                // options[1] makes "No" the default button.
                ret = JOptionPane.showOptionDialog(null, strMsg, strTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                   null, options, options[1]);
                break;
                
            // An unknown msgType shows nothing and returns -1.
            default: ret = -1;
                break;
        }
        return ret;
    }
    //-------------------------------------------------------------------------
}
