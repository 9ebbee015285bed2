package pl.edu.icm.yadda.service2.audit;

/**
 * Replacement of the outside audit service's event result (stubs/).
 */
public class EventResult {

	private long executionTime;
	private String resultCode;
	private String singleResultDetail;

	public long getExecutionTime() {
		return executionTime;
	}

	public void setExecutionTime(long executionTime) {
		this.executionTime = executionTime;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getSingleResultDetail() {
		return singleResultDetail;
	}

	public void setSingleResultDetail(String singleResultDetail) {
		this.singleResultDetail = singleResultDetail;
	}
}
