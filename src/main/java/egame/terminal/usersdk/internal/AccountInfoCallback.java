/*
 * Listener for an account-info request: success parses the response and stores the first account's
 * user id in UserCache with the owner's context, and the other events are ignored.
 */
package egame.terminal.usersdk.internal;

class AccountInfoCallback
  implements ActionListener
{
  final SdkLoginCallback owner;
  
  AccountInfoCallback(SdkLoginCallback owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void onFailure(AuthException exception) {}
  
  @Override
  public void onSuccess(String response)
  {
    UserInfo accountInfo = AccountRequester.parse(response);
    UserCache.setUserId(this.owner.owner.context, accountInfo.userId + "");
  }
  
  @Override
  public void onMessage(String message) {}
  
  @Override
  public void onStart() {}
}
