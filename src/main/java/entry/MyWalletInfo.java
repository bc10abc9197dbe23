/*
 * Holds wallet data: a bank card string, an int flag isBuildingCard, and two double amounts,
 * userMoney and sumMoney, with plain getters and setters.
 */
package entry;

/**
 * 我的钱包
 * 
 */
public class MyWalletInfo {

	private String bankCard;
	/**
	 * The numeric fields start at 0 and bankCard at null until their setters run.
	 */
	private int isBuildingCard;
	private double userMoney;
	private double sumMoney;

	public void setBankCard(String bankCard) {
		this.bankCard = bankCard;
	}

	public String getBankCard() {
		return bankCard;
	}

	public int getIsBuildingCard() {
		return isBuildingCard;
	}

	public void setIsBuildingCard(int isBuildingCard) {
		this.isBuildingCard = isBuildingCard;
	}

	public double getUserMoney() {
		return userMoney;
	}

	public void setUserMoney(double userMoney) {
		this.userMoney = userMoney;
	}

	public double getSumMoney() {
		return sumMoney;
	}

	public void setSumMoney(double sumMoney) {
		this.sumMoney = sumMoney;
	}
}
