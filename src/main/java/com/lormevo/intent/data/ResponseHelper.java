/*
 * Builds the result Intent that an Activity returns to its caller for each kind of operation, from
 * that operation's response object. Each static method creates a new Intent and Bundle and lets
 * the operation's mapper copy the response into the bundle. It then picks a ResultCodeEnum: a
 * fixed COMPLETED, a value the caller passes in, or one mapped from the response's transaction
 * status. The code, description and, for transaction types, approval flag go into both the bundle
 * and the response. The bundle is attached under the caller's key, set as the Activity result with
 * RESULT_OK, and the Intent is returned; the methods share no state.
 */
package com.lormevo.intent.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lormevo.intent.data.ac.AcMapper;
import com.lormevo.intent.data.ac.AcResponse;
import com.lormevo.intent.data.auth.AuthMapper;
import com.lormevo.intent.data.auth.AuthResponse;
import com.lormevo.intent.data.authdata.AuthDataMapper;
import com.lormevo.intent.data.authdata.AuthDataResponse;
import com.lormevo.intent.data.cardquery.CardQueryMapper;
import com.lormevo.intent.data.cardquery.CardQueryResponse;
import com.lormevo.intent.data.cashback.CashbackMapper;
import com.lormevo.intent.data.cashback.CashbackResponse;
import com.lormevo.intent.data.common.ResultCodeEnum;
import com.lormevo.intent.data.common.ResultCodeHelper;
import com.lormevo.intent.data.error.ErrorMapper;
import com.lormevo.intent.data.error.ErrorResponse;
import com.lormevo.intent.data.fwupdate.FwUpdateMapper;
import com.lormevo.intent.data.fwupdate.FwUpdateResponse;
import com.lormevo.intent.data.info.InfoMapper;
import com.lormevo.intent.data.info.InfoResponse;
import com.lormevo.intent.data.lasttransaction.LastTransactionMapper;
import com.lormevo.intent.data.lasttransaction.LastTransactionResponse;
import com.lormevo.intent.data.login.LoginMapper;
import com.lormevo.intent.data.login.LoginResponse;
import com.lormevo.intent.data.motorefund.MotoRefundMapper;
import com.lormevo.intent.data.motorefund.MotoRefundResponse;
import com.lormevo.intent.data.motosale.MotoSaleMapper;
import com.lormevo.intent.data.motosale.MotoSaleResponse;
import com.lormevo.intent.data.refund.RefundMapper;
import com.lormevo.intent.data.refund.RefundResponse;
import com.lormevo.intent.data.sale.SaleMapper;
import com.lormevo.intent.data.sale.SaleResponse;
import com.lormevo.intent.data.txsearch.TxSearchMapper;
import com.lormevo.intent.data.txsearch.TxSearchResponse;

/**
 * Holds only static methods and no fields, so calls from different activities do not affect one
 * another.
 */
public class ResponseHelper {

	/**
	 * Maps a transaction-search response's status to a result code, adds error details for
	 * cancelled or timed-out searches, and returns the Intent already set as the activity's
	 * result.
	 */
	public static Intent putTxSearchResponse(Activity activity, TxSearchResponse response, String respName) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The mapper fills the bundle first, so the error details and result keys written below go
		// into the same bundle after the response fields.
		TxSearchMapper.addTxSearchResponseToBundle(bundle, response);

		// Any status without a case below keeps this ERROR value. A null status makes the enum
		// switch throw a NullPointerException before any result is set.
		ResultCodeEnum rce =  ResultCodeEnum.ERROR;

		switch (response.getTransactionStatus()) {
			// A status that has not reached a completed value is reported as ERROR, the same as an
			// explicit ERROR status.
			case NEW:
				rce = ResultCodeEnum.ERROR;
				break;
			case IN_PROGRESS:
				rce = ResultCodeEnum.ERROR;
				break;
			// Trace: COMPLETED_APPROVED gives APPROVED, so resultCode, resultDescription and
			// isApproved all come from ResultCodeHelper for APPROVED.
			case COMPLETED_APPROVED:
				rce = ResultCodeEnum.APPROVED;
				break;
			case COMPLETED_DECLINED:
				rce = ResultCodeEnum.DECLINED;
				break;
			case ERROR:
				rce = ResultCodeEnum.ERROR;
				break;
			case USER_CANCELLED:
				// purposeful fall through
			case TIMEOUT:
				// USER_CANCELLED falls through to here, so both cancellation and timeout are
				// reported as ABORTED with the aborted error details. putSaleResponse uses the
				// timeout details for TIMEOUT.
				rce = ResultCodeEnum.ABORTED;
				ErrorMapper.addAbortedErrorBundle(bundle, response.getTransactionStatusMessage());
				break;
		}
		// These keys are written after the mapper and the error bundle, so Bundle.putString
		// replaces any earlier value under the same key with the one chosen here.
		bundle.putString("resultCode", ResultCodeHelper.getResultCode(rce));
		bundle.putString("resultDescription", ResultCodeHelper.getResultDesc(rce));
		bundle.putString("isApproved", ResultCodeHelper.getIsApproved(rce));
		// The response object gets the same three values as the bundle, so a caller that keeps the
		// object sees the result that was returned.
		response.setResultCode(ResultCodeHelper.getResultCode(rce));
		response.setResultDescription(ResultCodeHelper.getResultDesc(rce));
		response.setApproved(ResultCodeHelper.getIsApproved(rce));
		// The receiver must read the bundle with the same respName key; the result fields are not
		// stored directly as Intent extras.
		intent.putExtra(respName, bundle);
		// RESULT_OK is set whatever the outcome. A decline or error is told apart only by the
		// resultCode and isApproved strings.
		activity.setResult(Activity.RESULT_OK, intent);
		return intent;
	}

	/**
	 * Always reports COMPLETED and writes no isApproved key, because an info response carries no
	 * transaction status to map.
	 */
	public static Intent putInfoResponse(Activity activity, InfoResponse response, String respName) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		InfoMapper.addResponseToBundle(bundle, response);
		bundle.putString("resultCode", ResultCodeHelper.getResultCode(ResultCodeEnum.COMPLETED));
		bundle.putString("resultDescription", ResultCodeHelper.getResultDesc(ResultCodeEnum.COMPLETED));
		response.setResultCode(ResultCodeHelper.getResultCode(ResultCodeEnum.COMPLETED));
		response.setResultDescription(ResultCodeHelper.getResultDesc(ResultCodeEnum.COMPLETED));
		intent.putExtra(respName, bundle);
		activity.setResult(Activity.RESULT_OK, intent);
		return intent;
	}

	/**
	 * Like putInfoResponse, this always reports COMPLETED and writes no approval flag for the
	 * firmware-update response.
	 */
	public static Intent putFwUpdateResponse(Activity activity, FwUpdateResponse response, String respName) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		FwUpdateMapper.addResponseToBundle(bundle, response);
		bundle.putString("resultCode", ResultCodeHelper.getResultCode(ResultCodeEnum.COMPLETED));
		bundle.putString("resultDescription", ResultCodeHelper.getResultDesc(ResultCodeEnum.COMPLETED));
		response.setResultCode(ResultCodeHelper.getResultCode(ResultCodeEnum.COMPLETED));
		response.setResultDescription(ResultCodeHelper.getResultDesc(ResultCodeEnum.COMPLETED));
		intent.putExtra(respName, bundle);
		activity.setResult(Activity.RESULT_OK, intent);
		return intent;
	}

	/**
	 * The caller supplies the result code, so a failed login is reported by passing a different
	 * ResultCodeEnum; the response content plays no part in the choice.
	 */
	public static Intent putLoginResponse(Activity activity, LoginResponse response, ResultCodeEnum resultCodeEnum,
			String respName) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		LoginMapper.addResponseToBundle(bundle, response);
		bundle.putString("resultCode", ResultCodeHelper.getResultCode(resultCodeEnum));
		bundle.putString("resultDescription", ResultCodeHelper.getResultDesc(resultCodeEnum));
		response.setResultCode(ResultCodeHelper.getResultCode(resultCodeEnum));
		response.setResultDescription(ResultCodeHelper.getResultDesc(resultCodeEnum));
		intent.putExtra(respName, bundle);
		activity.setResult(Activity.RESULT_OK, intent);
		return intent;
	}

	/**
	 * Same status mapping as putTxSearchResponse, except that TIMEOUT adds the timeout error
	 * details instead of the aborted ones.
	 */
	public static Intent putSaleResponse(Activity activity, SaleResponse response, String respName) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		SaleMapper.addResponseToBundle(bundle, response);

		ResultCodeEnum rce = ResultCodeEnum.ERROR;

		switch (response.getTransactionStatus()) {
			case NEW:
				rce = ResultCodeEnum.ERROR;
				break;
			case IN_PROGRESS:
				rce = ResultCodeEnum.ERROR;
				break;
			case COMPLETED_APPROVED:
				rce = ResultCodeEnum.APPROVED;
				break;
			case COMPLETED_DECLINED:
				rce = ResultCodeEnum.DECLINED;
				break;
			case ERROR:
				rce = ResultCodeEnum.ERROR;
				break;
			case USER_CANCELLED:
				rce = ResultCodeEnum.ABORTED;
				// The cancellation message from the response is passed into the error bundle as it
				// is; this call runs whether or not the message is null.
				ErrorMapper.addAbortedErrorBundle(bundle, response.getTransactionStatusMessage());
				break;
			case TIMEOUT:
				rce = ResultCodeEnum.ABORTED;
				// Both cancel and timeout still give ABORTED; only the error details added to the
				// bundle differ.
				ErrorMapper.addTimeoutErrorBundle(bundle, response.getTransactionStatusMessage());
				break;
		}
		bundle.putString("resultCode", ResultCodeHelper.getResultCode(rce));
		bundle.putString("resultDescription", ResultCodeHelper.getResultDesc(rce));
		bundle.putString("isApproved", ResultCodeHelper.getIsApproved(rce));
		response.setResultCode(ResultCodeHelper.getResultCode(rce));
		response.setResultDescription(ResultCodeHelper.getResultDesc(rce));
		response.setApproved(ResultCodeHelper.getIsApproved(rce));
		intent.putExtra(respName, bundle);
		activity.setResult(Activity.RESULT_OK, intent);
		return intent;
	}

	/**
	 * The only method here that allows a null activity: the Intent is still built and returned,
	 * but no activity result is set.
	 */
	public static Intent putErrorResponse(Activity activity, ErrorResponse response, ResultCodeEnum resultCodeEnum,
			String respName) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		ErrorMapper.addResponseToBundle(bundle, response);
		bundle.putString("resultCode", ResultCodeHelper.getResultCode(resultCodeEnum));
		bundle.putString("resultDescription", ResultCodeHelper.getResultDesc(resultCodeEnum));
		// The outer parentheses have no effect; the response gets the same code as the bundle.
		response.setResultCode((ResultCodeHelper.getResultCode(resultCodeEnum)));
		response.setResultDescription(ResultCodeHelper.getResultDesc(resultCodeEnum));
		intent.putExtra(respName, bundle);
		// Skipping setResult lets a caller without an activity build the error Intent and deliver
		// it another way.
		if(activity != null) {
			activity.setResult(Activity.RESULT_OK, intent);
		}
		return intent;
	}

	/**
	 * Cashback uses the same status mapping as putSaleResponse, with separate aborted and timeout
	 * error details.
	 */
	public static Intent putCashbackResponse(Activity activity, CashbackResponse response, String respName) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		CashbackMapper.addResponseToBundle(bundle, response);

		ResultCodeEnum rce = ResultCodeEnum.ERROR;

		switch (response.getTransactionStatus()) {
			case NEW:
				rce = ResultCodeEnum.ERROR;
				break;
			case IN_PROGRESS:
				rce = ResultCodeEnum.ERROR;
				break;
			case COMPLETED_APPROVED:
				rce = ResultCodeEnum.APPROVED;
				break;
			case COMPLETED_DECLINED:
				rce = ResultCodeEnum.DECLINED;
				break;
			case ERROR:
				rce = ResultCodeEnum.ERROR;
				break;
			case USER_CANCELLED:
				rce = ResultCodeEnum.ABORTED;
				ErrorMapper.addAbortedErrorBundle(bundle, response.getTransactionStatusMessage());
				break;
			case TIMEOUT:
				rce = ResultCodeEnum.ABORTED;
				ErrorMapper.addTimeoutErrorBundle(bundle, response.getTransactionStatusMessage());
				break;
		}
		bundle.putString("resultCode", ResultCodeHelper.getResultCode(rce));
		bundle.putString("resultDescription", ResultCodeHelper.getResultDesc(rce));
		bundle.putString("isApproved", ResultCodeHelper.getIsApproved(rce));
		response.setResultCode(ResultCodeHelper.getResultCode(rce));
		response.setResultDescription(ResultCodeHelper.getResultDesc(rce));
		response.setApproved(ResultCodeHelper.getIsApproved(rce));
		intent.putExtra(respName, bundle);
		activity.setResult(Activity.RESULT_OK, intent);
		return intent;
	}

	/**
	 * Refund follows the same status-to-code mapping and error-detail rules as putSaleResponse.
	 */
	public static Intent putRefundResponse(Activity activity, RefundResponse response, String respName) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		RefundMapper.addResponseToBundle(bundle, response);

		ResultCodeEnum rce = ResultCodeEnum.ERROR;

		switch (response.getTransactionStatus()) {
			case NEW:
				rce = ResultCodeEnum.ERROR;
				break;
			case IN_PROGRESS:
				rce = ResultCodeEnum.ERROR;
				break;
			case COMPLETED_APPROVED:
				rce = ResultCodeEnum.APPROVED;
				break;
			case COMPLETED_DECLINED:
				rce = ResultCodeEnum.DECLINED;
				break;
			case ERROR:
				rce = ResultCodeEnum.ERROR;
				break;
			case USER_CANCELLED:
				rce = ResultCodeEnum.ABORTED;
				ErrorMapper.addAbortedErrorBundle(bundle, response.getTransactionStatusMessage());
				break;
			case TIMEOUT:
				rce = ResultCodeEnum.ABORTED;
				ErrorMapper.addTimeoutErrorBundle(bundle, response.getTransactionStatusMessage());
				break;
		}
		bundle.putString("resultCode", ResultCodeHelper.getResultCode(rce));
		bundle.putString("resultDescription", ResultCodeHelper.getResultDesc(rce));
		bundle.putString("isApproved", ResultCodeHelper.getIsApproved(rce));
		response.setResultCode(ResultCodeHelper.getResultCode(rce));
		response.setResultDescription(ResultCodeHelper.getResultDesc(rce));
		response.setApproved(ResultCodeHelper.getIsApproved(rce));
		intent.putExtra(respName, bundle);
		activity.setResult(Activity.RESULT_OK, intent);
		return intent;
	}

	/**
	 * Always COMPLETED with no isApproved key, like putInfoResponse.
	 */
	public static Intent putAuthDataResponse(Activity activity, AuthDataResponse response, String respName) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		AuthDataMapper.addResponseToBundle(bundle, response);
		bundle.putString("resultCode", ResultCodeHelper.getResultCode(ResultCodeEnum.COMPLETED));
		bundle.putString("resultDescription", ResultCodeHelper.getResultDesc(ResultCodeEnum.COMPLETED));
		response.setResultCode(ResultCodeHelper.getResultCode(ResultCodeEnum.COMPLETED));
		response.setResultDescription(ResultCodeHelper.getResultDesc(ResultCodeEnum.COMPLETED));
		intent.putExtra(respName, bundle);
		activity.setResult(Activity.RESULT_OK, intent);
		return intent;
	}

	/**
	 * As in putLoginResponse, the caller-chosen code is written to both the bundle and the
	 * response without checking the response's content.
	 */
	public static Intent putAuthResponse(Activity activity, AuthResponse response, ResultCodeEnum resultCodeEnum,
			String respName) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		AuthMapper.addResponseToBundle(bundle, response);
		bundle.putString("resultCode", ResultCodeHelper.getResultCode(resultCodeEnum));
		bundle.putString("resultDescription", ResultCodeHelper.getResultDesc(resultCodeEnum));
		response.setResultCode(ResultCodeHelper.getResultCode(resultCodeEnum));
		response.setResultDescription(ResultCodeHelper.getResultDesc(resultCodeEnum));
		intent.putExtra(respName, bundle);
		activity.setResult(Activity.RESULT_OK, intent);
		return intent;
	}

	/**
	 * Last-transaction lookups report the stored transaction's status with the same mapping as
	 * putSaleResponse, so an approved past transaction yields APPROVED.
	 */
	public static Intent putLastTransactionResponse(Activity activity, LastTransactionResponse response,
			String respName) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// This mapper method has a different name from the addResponseToBundle used by most other
		// types, but it plays the same role.
		LastTransactionMapper.addLastTransactionResponseToBundle(bundle, response);

		ResultCodeEnum rce = ResultCodeEnum.ERROR;

		switch (response.getTransactionStatus()) {
			case NEW:
				rce = ResultCodeEnum.ERROR;
				break;
			case IN_PROGRESS:
				rce = ResultCodeEnum.ERROR;
				break;
			case COMPLETED_APPROVED:
				rce = ResultCodeEnum.APPROVED;
				break;
			case COMPLETED_DECLINED:
				rce = ResultCodeEnum.DECLINED;
				break;
			case ERROR:
				rce = ResultCodeEnum.ERROR;
				break;
			case USER_CANCELLED:
				rce = ResultCodeEnum.ABORTED;
				ErrorMapper.addAbortedErrorBundle(bundle, response.getTransactionStatusMessage());
				break;
			case TIMEOUT:
				rce = ResultCodeEnum.ABORTED;
				ErrorMapper.addTimeoutErrorBundle(bundle, response.getTransactionStatusMessage());
				break;
		}
		bundle.putString("resultCode", ResultCodeHelper.getResultCode(rce));
		bundle.putString("resultDescription", ResultCodeHelper.getResultDesc(rce));
		bundle.putString("isApproved", ResultCodeHelper.getIsApproved(rce));
		response.setResultCode(ResultCodeHelper.getResultCode(rce));
		response.setResultDescription(ResultCodeHelper.getResultDesc(rce));
		response.setApproved(ResultCodeHelper.getIsApproved(rce));
		intent.putExtra(respName, bundle);
		activity.setResult(Activity.RESULT_OK, intent);
		return intent;
	}

	/**
	 * Same mapping as putSaleResponse for the AcResponse type.
	 */
	public static Intent putACResponse(Activity activity, AcResponse response, String respName) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		AcMapper.addResponseToBundle(bundle, response);

		ResultCodeEnum rce = ResultCodeEnum.ERROR;

		switch (response.getTransactionStatus()) {
			case NEW:
				rce = ResultCodeEnum.ERROR;
				break;
			case IN_PROGRESS:
				rce = ResultCodeEnum.ERROR;
				break;
			case COMPLETED_APPROVED:
				rce = ResultCodeEnum.APPROVED;
				break;
			case COMPLETED_DECLINED:
				rce = ResultCodeEnum.DECLINED;
				break;
			case ERROR:
				rce = ResultCodeEnum.ERROR;
				break;
			case USER_CANCELLED:
				rce = ResultCodeEnum.ABORTED;
				ErrorMapper.addAbortedErrorBundle(bundle, response.getTransactionStatusMessage());
				break;
			case TIMEOUT:
				rce = ResultCodeEnum.ABORTED;
				ErrorMapper.addTimeoutErrorBundle(bundle, response.getTransactionStatusMessage());
				break;
		}
		bundle.putString("resultCode", ResultCodeHelper.getResultCode(rce));
		bundle.putString("resultDescription", ResultCodeHelper.getResultDesc(rce));
		bundle.putString("isApproved", ResultCodeHelper.getIsApproved(rce));

		response.setResultCode(ResultCodeHelper.getResultCode(rce));
		response.setResultDescription(ResultCodeHelper.getResultDesc(rce));
		response.setApproved(ResultCodeHelper.getIsApproved(rce));

		intent.putExtra(respName, bundle);
		activity.setResult(Activity.RESULT_OK, intent);
		return intent;
	}

	/**
	 * Adds to the sale mapping an extra error-detail step for the ERROR status.
	 */
	public static Intent putMotoSaleResponse(Activity activity, MotoSaleResponse response, String respName) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		MotoSaleMapper.addResponseToBundle(bundle, response);
		ResultCodeEnum rce = ResultCodeEnum.ERROR;

		switch (response.getTransactionStatus()) {
			case NEW:
				rce = ResultCodeEnum.ERROR;
				break;
			case IN_PROGRESS:
				rce = ResultCodeEnum.ERROR;
				break;
			case COMPLETED_APPROVED:
				rce = ResultCodeEnum.APPROVED;
				break;
			case COMPLETED_DECLINED:
				rce = ResultCodeEnum.DECLINED;
				break;
			case ERROR:
				rce = ResultCodeEnum.ERROR;
				// The other-error details are added only when a status message exists, so an ERROR
				// without a message carries only the result keys.
				if (response.getTransactionStatusMessage() != null) {
					ErrorMapper.addOtherErrorBundle(bundle, response.getTransactionStatusMessage());
				}
				break;
			case USER_CANCELLED:
				rce = ResultCodeEnum.ABORTED;
				ErrorMapper.addAbortedErrorBundle(bundle, response.getTransactionStatusMessage());
				break;
			case TIMEOUT:
				rce = ResultCodeEnum.ABORTED;
				ErrorMapper.addTimeoutErrorBundle(bundle, response.getTransactionStatusMessage());
				break;
		}
		bundle.putString("resultCode", ResultCodeHelper.getResultCode(rce));
		bundle.putString("resultDescription", ResultCodeHelper.getResultDesc(rce));
		bundle.putString("isApproved", ResultCodeHelper.getIsApproved(rce));
		response.setResultCode(ResultCodeHelper.getResultCode(rce));
		response.setResultDescription(ResultCodeHelper.getResultDesc(rce));
		response.setApproved(ResultCodeHelper.getIsApproved(rce));
		intent.putExtra(respName, bundle);
		activity.setResult(Activity.RESULT_OK, intent);
		return intent;
	}

	/**
	 * Refund counterpart of putMotoSaleResponse, with the same conditional error details for
	 * ERROR.
	 */
	public static Intent putMotoRefundResponse(Activity activity, MotoRefundResponse response, String respName) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		MotoRefundMapper.addResponseToBundle(bundle, response);
		ResultCodeEnum rce = ResultCodeEnum.ERROR;

		switch (response.getTransactionStatus()) {
			case NEW:
				rce = ResultCodeEnum.ERROR;
				break;
			case IN_PROGRESS:
				rce = ResultCodeEnum.ERROR;
				break;
			case COMPLETED_APPROVED:
				rce = ResultCodeEnum.APPROVED;
				break;
			case COMPLETED_DECLINED:
				rce = ResultCodeEnum.DECLINED;
				break;
			case ERROR:
				rce = ResultCodeEnum.ERROR;
				// With a null message, addOtherErrorBundle is not called, and the bundle holds
				// only the mapper's fields and the result keys.
				if (response.getTransactionStatusMessage() != null) {
					ErrorMapper.addOtherErrorBundle(bundle, response.getTransactionStatusMessage());
				}
				break;
			case USER_CANCELLED:
				rce = ResultCodeEnum.ABORTED;
				ErrorMapper.addAbortedErrorBundle(bundle, response.getTransactionStatusMessage());
				break;
			case TIMEOUT:
				rce = ResultCodeEnum.ABORTED;
				ErrorMapper.addTimeoutErrorBundle(bundle, response.getTransactionStatusMessage());
				break;
		}
		bundle.putString("resultCode", ResultCodeHelper.getResultCode(rce));
		bundle.putString("resultDescription", ResultCodeHelper.getResultDesc(rce));
		bundle.putString("isApproved", ResultCodeHelper.getIsApproved(rce));
		response.setResultCode(ResultCodeHelper.getResultCode(rce));
		response.setResultDescription(ResultCodeHelper.getResultDesc(rce));
		response.setApproved(ResultCodeHelper.getIsApproved(rce));
		intent.putExtra(respName, bundle);
		activity.setResult(Activity.RESULT_OK, intent);
		return intent;
	}

	/**
	 * Card queries have two extra outcomes, COMPLETED and CARD_NOT_WHITELISTED, each with its own
	 * result code.
	 */
	public static Intent putCardQueryResponse(Activity activity, CardQueryResponse response, String respName) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		CardQueryMapper.addResponseToBundle(bundle, response);
		ResultCodeEnum rce = ResultCodeEnum.ERROR;

		switch (response.getTransactionStatus()) {
			case NEW:
				rce = ResultCodeEnum.ERROR;
				break;
			case IN_PROGRESS:
				rce = ResultCodeEnum.ERROR;
				break;
			case COMPLETED_APPROVED:
				rce = ResultCodeEnum.APPROVED;
				break;
			case COMPLETED_DECLINED:
				rce = ResultCodeEnum.DECLINED;
				break;
			case ERROR:
				rce = ResultCodeEnum.ERROR;
				break;
			case USER_CANCELLED:
				// purposeful fall through
			case TIMEOUT:
				// As in putTxSearchResponse, a timeout here gets the aborted error details, not
				// the timeout ones.
				rce = ResultCodeEnum.ABORTED;
				ErrorMapper.addAbortedErrorBundle(bundle, response.getTransactionStatusMessage());
				break;
			// A query that finished without an approval decision reports COMPLETED rather than
			// APPROVED.
			case COMPLETED:
				rce = ResultCodeEnum.COMPLETED;
				break;
			// A card-not-whitelisted status is reported as its own code instead of a decline or an
			// error.
			case CARD_NOT_WHITELISTED:
				rce = ResultCodeEnum.CARD_NOT_WHITELISTED;
				break;
		}
		// Unlike the other transaction methods, this one writes the result only to the bundle; the
		// CardQueryResponse object's result fields are not updated.
		bundle.putString("resultCode", ResultCodeHelper.getResultCode(rce));
		bundle.putString("resultDescription", ResultCodeHelper.getResultDesc(rce));
		bundle.putString("isApproved", ResultCodeHelper.getIsApproved(rce));
		intent.putExtra(respName, bundle);
		// The activity must not be null here, as in every method except putErrorResponse.
		activity.setResult(Activity.RESULT_OK, intent);
		return intent;
	}

}
