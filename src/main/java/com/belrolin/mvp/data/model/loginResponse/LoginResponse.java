/*
 * Holds the signed-in user as one Gson-parsed object with nested Customer, CustomerAddress, Named,
 * Image, Contacts and SocialAccount parts. Several getters are aliases that read the same field,
 * so a change made through one accessor is seen through its twin. After parsing, only mobile,
 * countryCode, phoneVerified and the customer's wallet balance have setters; every other value is
 * fixed by the JSON or the parcel. The Parcelable form writes the fields in one fixed order that
 * the Parcel constructor mirrors exactly, including the two booleans stored as bytes and the
 * nested parcelables.
 */
package com.belrolin.mvp.data.model.loginResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrolin.mvp.data.model.Image;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The signed-in user as the login, access-token login, social login, profile and verification
 * calls return it. Kept in Paper between runs and passed between screens as a Parcelable.
 */
public class LoginResponse implements Parcelable {

    @Expose
    @SerializedName("_id")
    private String id;

    /**
     * Read by both getAccessToken() and getToken(). There is no setter, so a different token means
     * a different object.
     */
    @Expose
    @SerializedName("accessToken")
    private String accessToken;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("lastName")
    private String lastName;

    @Expose
    @SerializedName("email")
    private String email;

    /**
     * Kept apart from countryCode. Both have setters, so they can be changed after parsing;
     * getPhoneNumber() reads this same field.
     */
    @Expose
    @SerializedName("mobile")
    private String mobile;

    @Expose
    @SerializedName("countryCode")
    private String countryCode;

    /**
     * Also returned by isVerified(), so setPhoneVerified(true) changes what isVerified() reports
     * too.
     */
    @Expose
    @SerializedName("phoneVerified")
    private boolean phoneVerified;

    /**
     * Parsed on its own and has no effect on isVerified(), which looks only at phoneVerified.
     */
    @Expose
    @SerializedName("emailVerified")
    private boolean emailVerified;

    @Expose
    @SerializedName("image")
    private Image image;

    /**
     * getCustomer() and getWallet() both return this same instance, not a copy.
     */
    @Expose
    @SerializedName("customer")
    private Customer customer;

    @Expose
    @SerializedName("customerAddress")
    private CustomerAddress customerAddress;

    /**
     * standardValue and language share the Named type. Only the name has a getter; the id is
     * carried through the parcel.
     */
    @Expose
    @SerializedName("standardValue")
    private Named standardValue;

    @Expose
    @SerializedName("language")
    private Named language;

    /**
     * Parsed from a JSON array. If the key is absent it stays null rather than becoming an empty
     * list.
     */
    @Expose
    @SerializedName("contacts")
    private List<Contacts> contacts;

    @Expose
    @SerializedName("socialAccounts")
    private List<SocialAccount> socialAccounts;

    /**
     * Used by Gson and by code that needs an empty user. All fields stay at their defaults (null,
     * false) until they are set.
     */
    public LoginResponse() {
    }

    public String getId() {
        return id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * The same access token as getAccessToken().
     */
    public String getToken() {
        return accessToken;
    }

    public String getName() {
        return name;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Also changes what getPhoneNumber() returns, since both use this field.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * The same number as getMobile().
     */
    public String getPhoneNumber() {
        return mobile;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public boolean isPhoneVerified() {
        return phoneVerified;
    }

    public void setPhoneVerified(boolean phoneVerified) {
        this.phoneVerified = phoneVerified;
    }

    /**
     * Sign-up is complete once the phone is verified.
     */
    public boolean isVerified() {
        return phoneVerified;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public Image getImage() {
        return image;
    }

    public Customer getCustomer() {
        return customer;
    }

    /**
     * The wallet is the customer's balance, so a balance stored through getCustomer() is read
     * back here.
     */
    public Customer getWallet() {
        return customer;
    }

    public CustomerAddress getCustomerAddress() {
        return customerAddress;
    }

    /**
     * The same saved address as getCustomerAddress().
     */
    public CustomerAddress getAddress() {
        return customerAddress;
    }

    public Named getStandardValue() {
        return standardValue;
    }

    public Named getLanguage() {
        return language;
    }

    public List<Contacts> getContacts() {
        return contacts;
    }

    public List<SocialAccount> getSocialAccounts() {
        return socialAccounts;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Each read consumes parcel data, so one
     * misplaced read shifts every later field.
     */
    protected LoginResponse(Parcel in) {
        this.id = in.readString();
        this.accessToken = in.readString();
        this.name = in.readString();
        this.lastName = in.readString();
        this.email = in.readString();
        this.mobile = in.readString();
        this.countryCode = in.readString();
        // Each boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        this.phoneVerified = in.readByte() != 0;
        this.emailVerified = in.readByte() != 0;
        // readParcelable needs the nested type's class loader to find its CREATOR. A null written
        // by writeParcelable comes back as null.
        this.image = in.readParcelable(Image.class.getClassLoader());
        this.customer = in.readParcelable(Customer.class.getClassLoader());
        this.customerAddress = in.readParcelable(CustomerAddress.class.getClassLoader());
        this.standardValue = in.readParcelable(Named.class.getClassLoader());
        this.language = in.readParcelable(Named.class.getClassLoader());
        // createTypedArrayList returns null for a list written as null, so null lists stay null
        // after the round trip.
        this.contacts = in.createTypedArrayList(Contacts.CREATOR);
        this.socialAccounts = in.createTypedArrayList(SocialAccount.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.accessToken);
        dest.writeString(this.name);
        dest.writeString(this.lastName);
        dest.writeString(this.email);
        dest.writeString(this.mobile);
        dest.writeString(this.countryCode);
        // Written as bytes to match the two readByte calls in the constructor; writing them any
        // other way would misalign the reads that follow.
        dest.writeByte(this.phoneVerified ? (byte) 1 : (byte) 0);
        dest.writeByte(this.emailVerified ? (byte) 1 : (byte) 0);
        // flags is passed on so the nested parcelables are written with the same flags as this
        // object.
        dest.writeParcelable(this.image, flags);
        dest.writeParcelable(this.customer, flags);
        dest.writeParcelable(this.customerAddress, flags);
        dest.writeParcelable(this.standardValue, flags);
        dest.writeParcelable(this.language, flags);
        // writeTypedList stores each element's fields without its class name, so the reader must
        // use Contacts.CREATOR and SocialAccount.CREATOR, as the constructor does.
        dest.writeTypedList(this.contacts);
        dest.writeTypedList(this.socialAccounts);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild a LoginResponse from a parcel, for example one carried in an Intent
     * extra.
     */
    public static final Creator<LoginResponse> CREATOR = new Creator<LoginResponse>() {
        @Override
        public LoginResponse createFromParcel(Parcel in) {
            return new LoginResponse(in);
        }

        @Override
        public LoginResponse[] newArray(int size) {
            return new LoginResponse[size];
        }
    };

    /**
     * The customer part of the user: the chosen standard and language, and the wallet balance.
     */
    public static class Customer implements Parcelable {

        /**
         * Only an id is stored here; Customer holds no name for the standard or the language.
         */
        @Expose
        @SerializedName("standardId")
        private String standardId;

        @Expose
        @SerializedName("languageId")
        private String languageId;

        /**
         * Stored as a double, so a value such as 150.5 is kept as given. setWalletBalance and
         * setBalance both overwrite this one field.
         */
        @Expose
        @SerializedName("walletBalance")
        private double walletBalance;

        public Customer() {
        }

        public String getStandardId() {
            return standardId;
        }

        public String getLanguageId() {
            return languageId;
        }

        public double getWalletBalance() {
            return walletBalance;
        }

        /**
         * Updates the value that both getWalletBalance() and getBalance() return.
         */
        public void setWalletBalance(double walletBalance) {
            this.walletBalance = walletBalance;
        }

        /**
         * The same value as getWalletBalance().
         */
        public double getBalance() {
            return walletBalance;
        }

        /**
         * Same effect as setWalletBalance.
         */
        public void setBalance(double balance) {
            this.walletBalance = balance;
        }

        /**
         * Reads standardId, then languageId, then walletBalance as a double, matching
         * writeToParcel.
         */
        protected Customer(Parcel in) {
            this.standardId = in.readString();
            this.languageId = in.readString();
            this.walletBalance = in.readDouble();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.standardId);
            dest.writeString(this.languageId);
            dest.writeDouble(this.walletBalance);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Customer> CREATOR = new Creator<Customer>() {
            @Override
            public Customer createFromParcel(Parcel in) {
                return new Customer(in);
            }

            @Override
            public Customer[] newArray(int size) {
                return new Customer[size];
            }
        };
    }

    /**
     * The user's saved address with its coordinates.
     */
    public static class CustomerAddress implements Parcelable {

        @Expose
        @SerializedName("address")
        private String address;

        /**
         * Both coordinates are plain doubles that default to 0.0 when the JSON lacks them, so a
         * stored 0,0 cannot be told apart from a missing location.
         */
        @Expose
        @SerializedName("latitude")
        private double latitude;

        @Expose
        @SerializedName("longitude")
        private double longitude;

        public CustomerAddress() {
        }

        public String getAddress() {
            return address;
        }

        /**
         * The same text as getAddress().
         */
        public String getAddressLine() {
            return address;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        /**
         * Reads the address string, then latitude, then longitude, mirroring writeToParcel.
         */
        protected CustomerAddress(Parcel in) {
            this.address = in.readString();
            this.latitude = in.readDouble();
            this.longitude = in.readDouble();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.address);
            dest.writeDouble(this.latitude);
            dest.writeDouble(this.longitude);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CustomerAddress> CREATOR = new Creator<CustomerAddress>() {
            @Override
            public CustomerAddress createFromParcel(Parcel in) {
                return new CustomerAddress(in);
            }

            @Override
            public CustomerAddress[] newArray(int size) {
                return new CustomerAddress[size];
            }
        };
    }

    /**
     * The user's standard or language, by name.
     */
    public static class Named implements Parcelable {

        /**
         * There is no getter for it; it is kept so the parcel round trip preserves it.
         */
        @Expose
        @SerializedName("_id")
        private String id;

        @Expose
        @SerializedName("name")
        private String name;

        public Named() {
        }

        public String getName() {
            return name;
        }

        /**
         * Reads id and then name, the order writeToParcel uses.
         */
        protected Named(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Named> CREATOR = new Creator<Named>() {
            @Override
            public Named createFromParcel(Parcel in) {
                return new Named(in);
            }

            @Override
            public Named[] newArray(int size) {
                return new Named[size];
            }
        };
    }

}
