/*
 * Client description made up of OS, browser, build and device fields.
 */
package com.aldania.core.data.gdc;

public class UserAgent
{
        public String OS;
        public String OSVersion;
        public String BrowserName;
        public String BrowserVersion;
        public String BuildNumber;
        public String DeviceType;

        /**
         * This constructor leaves every field null.
         */
        public UserAgent()
        {
        }

        /**
         * Fills the fields for Android from the OS version, build number and device name that are
         * passed in.
         */
        public UserAgent(String OsVer, String buildNumber, String DeviceName)
        {
            OS = "Android";
            OSVersion = OsVer;
            BuildNumber = buildNumber;
            DeviceType = DeviceName;

            // The browser fields are set to empty strings rather than left null.
            BrowserName = "";
            BrowserVersion = "";
        }
}
