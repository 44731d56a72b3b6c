/*
 * Holds one user's login name, password and fleet name, plus a session id that can be set after
 * construction. Equality and hashing use only the three constructor values, so two instances with
 * different session ids still compare equal and hash alike.
 */
package com.norsalin.app.lite.model;

import android.util.Log;

public class FBUser
{

    private static final String TAG      = FBUser.class.getSimpleName();
    private final String  user;
    private final String  password;
    
    private final String  fleet;
    /**
     * Mutable and left out of equals and hashCode, so changing it never moves an instance between
     * hash buckets.
     */
    private String        mSessionId;

    public FBUser(String name, String pswd, final String fleetName)
    {
        Log.d(TAG, "->ctor-Name: "+name);
        user = name;
        password = pswd;
        fleet = fleetName;
        Log.d(TAG, "<-ctor");
    }
    
    public String getFleetName()
    {
 
        return fleet;
    }
    public String getName()
    {
        return user;
    }
    public String getPassword()
    {
        return password;
    }

    public String getSessionId()
    {
        return mSessionId;
    }

    public void setSessionId(String sessionId)
    {
        this.mSessionId = sessionId;
    }

    public String toString()
    {
        StringBuilder strBuild = new StringBuilder();
        // Fleet appears twice because getFleetName returns the same field: user "u1" in fleet "f1"
        // gives "u1 f1: f1".
        strBuild.append(getName());
        strBuild.append(" ");
        strBuild.append(fleet);
        strBuild.append(": ");
        strBuild.append(getFleetName());
        return strBuild.toString();
        
    }

    @Override
    public int hashCode()
    {
        // Standard 31-based fold over fleet, password and user, with 0 for a null field; it must
        // keep using the same fields as equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((fleet == null) ? 0 : fleet.hashCode());
        result = prime * result + ((password == null) ? 0 : password.hashCode());
        result = prime * result + ((user == null) ? 0 : user.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Exact class match, so a subclass instance never equals an FBUser.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        FBUser other = (FBUser) obj;
        if (fleet == null)
        {
            if (other.fleet != null)
            {
                return false;
            }
        }
        else if (!fleet.equals(other.fleet))
        {
            return false;
        }
        if (password == null)
        {
            if (other.password != null)
            {
                return false;
            }
        }
        else if (!password.equals(other.password))
        {
            return false;
        }
        if (user == null)
        {
            if (other.user != null)
            {
                return false;
            }
        }
        else if (!user.equals(other.user))
        {
            return false;
        }
        return true;
    }
    
}
