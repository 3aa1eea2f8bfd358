/*
 * Bank card entry holding a bank id, a bank name and a logo URL that can be passed between Android
 * components as a Parcelable. writeToParcel writes the three fields as an int followed by two
 * strings, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package hzzc.jucai.app.ui.bank.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BankCardList implements Parcelable
{
	
		private int    accountBankId;
		private String accountBankName;
		private String BankLogoURL;
		public int getAccountBankId()
        {
        
        	return accountBankId;
        }
        
		public void setAccountBankId( int accountBankId )
        {
        
        	this.accountBankId = accountBankId;
        }
        
		public String getAccountBankName()
        {
        
        	return accountBankName;
        }
        
		public void setAccountBankName( String accountBankName )
        {
        
        	this.accountBankName = accountBankName;
        }
        
		public String getBankLogoURL()
        {
        
        	return BankLogoURL;
        }
        
		public void setBankLogoURL( String bankLogoURL )
        {
        
        	BankLogoURL = bankLogoURL;
        }
		
		/**
		 * A card built this way has id 0 and null strings until the setters run.
		 */
		public BankCardList()
		{
			
		}
		
    @Override
    public int describeContents()
    {
    	// No file descriptors are written, so no content flags are reported.
    	return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    	// This order must match the reads in the Parcel constructor; swapping two writes would put
    	// each value in the wrong field.
    	dest.writeInt(accountBankId);
    	dest.writeString(accountBankName);
    	dest.writeString(BankLogoURL);

    }
    
    public static final Parcelable.Creator<BankCardList> CREATOR= new Parcelable.Creator<BankCardList>(){

   		 
		@Override
      public BankCardList[] newArray( int size )
      {
	      
	      return new BankCardList[size];
      }

		@Override
      public BankCardList createFromParcel( Parcel source )
      {
	      
	      return new BankCardList(source);
      }

    };
    
    /**
     * Called by CREATOR.createFromParcel; it consumes the int and the two strings that
     * writeToParcel wrote.
     */
    public BankCardList(Parcel parcel)
    {
    	accountBankId=parcel.readInt();
    	accountBankName= parcel.readString();
    	BankLogoURL= parcel.readString();

    }
}
