package jp.qualevel.procguide.model;

import java.io.Serializable;

/**
 * Holds one device calendar account. It is Serializable, so any field added here must also be
 * serializable, or writing the object fails.
 */
public final class DeviceAccount implements Serializable
{

    /**
     * Starts at 0 until setCalID is called, so an account that was never set reads as ID 0.
     */
    private long _calID = 0;

    /**
     * Null until setDisplayName is called, like the other String fields.
     */
    private String _displayName;
    /**アカウント名*/
    private String _accountName;
    /**アカウントタイプ*/
    private String _accountType;

    /**
     * @return _calID
     */
    public long getCalID()
    {
        return _calID;
    }

    /**
     * @param calID セットする _calID
     */
    public void setCalID(long calID)
    {
        this._calID = calID;
    }

    /**
     * @return _displayName
     */
    public String getDisplayName()
    {
        return _displayName;
    }

    /**
     * @param displayName セットする _displayName
     */
    public void setDisplayName(String displayName)
    {
        this._displayName = displayName;
    }

    /**
     * @return _accountName
     */
    public String getAccountName()
    {
        return _accountName;
    }

    /**
     * @param accountName セットする _accountName
     */
    public void setAccountName(String accountName)
    {
        this._accountName = accountName;
    }

    /**
     * @return _accountType
     */
    public String getAccountType()
    {
        return _accountType;
    }

    /**
     * @param accountType セットする _accountType
     */
    public void setAccountType(String accountType)
    {
        this._accountType = accountType;
    }

}
