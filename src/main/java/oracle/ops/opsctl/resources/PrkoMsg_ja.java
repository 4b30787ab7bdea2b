/*
 * Supplies the Japanese text for the srvctl command-line tool's usage screens, option help and
 * status and error messages, keyed by short string IDs. getContents hands back one static
 * two-column table of key and text pairs. ListResourceBundle turns that table into its lookup map
 * on first use and serves each getString or getObject call from it. The class name ends in _ja, so
 * ResourceBundle.getBundle picks it for Japanese locales. Keys it lacks are looked up in the
 * parent bundle that getBundle links to it.
 */
package oracle.ops.opsctl.resources;

import java.util.ListResourceBundle;

/**
 * The class and its table carry only data. Because the name follows the ResourceBundle naming
 * convention of base name plus locale suffix, renaming the class or moving its package stops
 * getBundle from finding it for Japanese locales. The keys in the table must match the keys the
 * rest of the program asks for, so a key may be retranslated freely but may not be renamed.
 */
public class PrkoMsg_ja extends ListResourceBundle implements PrkoMsgID
{
  /**
   * ListResourceBundle calls this once, when the first key is looked up, and copies each row into
   * an internal map, so reordering rows has no effect on lookups. A null key or null text in any
   * row makes that load throw NullPointerException. If two rows share a key, the later row's text
   * replaces the earlier one.
   */
  public Object [][] getContents()
  {
    // Returns the shared static table itself, not a copy, so every instance of this bundle reads
    // the same rows.
    return contents;
  }
  /**
   * Each row is {key, text}, and three key shapes appear. Keys like "__012" hold the full usage
   * line for one srvctl command and object. Keys like "_057" hold a single option's help line,
   * padded with spaces so the descriptions start in a common column, and that padding is part of
   * the printed output. Four-digit keys like "2006" hold status, error or confirmation messages.
   * Keys "__053" and "_053" are different strings and do not collide. Rows need not be in key
   * order, as "__065" placed between "__008" and "__009" shows.
   */
  static final Object[][] contents =
    { 
        { "__000",        "使用方法: srvctl <command> <object> [<options>]" }
      , { "__001",        "    コマンド: enable|disable|start|stop|relocate|status|add|remove|modify|getenv|setenv|unsetenv|config"}
      , { "__002",        "    オブジェクト: database|instance|service|nodeapps|asm|listener"}
      , { "__003",        "各コマンド、オブジェクトおよびそのオプションの使用方法の詳細:"}
      , { "__004",        "    srvctl <command> <object> -h" }
      , { "__005",        "使用方法: srvctl [-V]"}
      , { "__006",        "使用方法: srvctl enable database -d <name>"}
      , { "__007",        "使用方法: srvctl enable instance -d <name> -i \"<inst_name_list>\""}
      , { "__008",        "使用方法: srvctl enable service -d <name> -s \"<service_name_list>\" [-i <inst_name>]"}
      , { "__065",        "使用方法: srvctl enable asm -n <node_name> [-i <inst_name>]"}
      , { "__009",        "使用方法: srvctl disable database -d <name>"}
      , { "__010",        "使用方法: srvctl disable instance -d <name> -i \"<inst_name_list>\""}
      , { "__011",        "使用方法: srvctl disable service -d <name> -s \"<service_name_list>\" [-i <inst_name>]"}
      , { "__066",        "使用方法: srvctl disable asm -n <node_name> [-i <inst_name>]"}
      , { "__012",        "使用方法: srvctl start database -d <name> [-o <start_options>]"}
      , { "__013",        "使用方法: srvctl start instance -d <name> -i \"<inst_name_list>\" [-o <start_options>]"}
      , { "__014",        "使用方法: srvctl start service -d <name> [-s \"<service_name_list>\" [-i <inst_name>]] [-o <start_options>]"}
      , { "__015",        "使用方法: srvctl start nodeapps -n <node_name>"}
      , { "__062",        "使用方法: srvctl start asm -n <node_name> [-i <asm_inst_name>] [-o <start_options>]"}
      , { "__071",        "使用方法: srvctl start listener -n <node_name> [-l <lsnr_name_list>]"}
      , { "__016",        "使用方法: srvctl stop database -d <name> [-o <stop_options>]"}
      , { "__017",        "使用方法: srvctl stop instance -d <name> -i \"<inst_name_list>\" [-o <stop_options>]"}
      , { "__018",        "使用方法: srvctl stop service -d <name> [-s \"<service_name_list>\" [-i <inst_name>]] [-f]"}
      , { "__019",        "使用方法: srvctl stop nodeapps -n <node_name> [-r]"}
      , { "__063",        "使用方法: srvctl stop asm -n <node_name> [-i <asm_inst_name>] [-o <stop_options>]"}
      , { "__072",        "使用方法: srvctl stop listener -n <node_name> [-l <lsnr_name_list>]"}
      , { "__020",        "使用方法: srvctl relocate service -d <name> -s <service_name> -i <old_inst_name> -t <new_inst_name> [-f]" }
      , { "__021",        "使用方法: srvctl status database -d <name> [-f] [-v] [-S <level>]"}
      , { "__022",        "使用方法: srvctl status instance -d <name> -i \"<inst_name_list>\" [-f] [-v] [-S <level>]"}
      , { "__023",        "使用方法: srvctl status service -d <name> [-s \"<service_name_list>\"] [-f] [-v] [-S <level>]"}
      , { "__024",        "使用方法: srvctl status nodeapps -n <node_name>"}
      , { "__064",        "使用方法: srvctl status asm -n <node_name>"}
      , { "__025",        "使用方法: srvctl add database -d <name> -o <oracle_home> [-m <domain_name>] [-p <spfile>] [-A <name|ip>/netmask] [-r {PRIMARY | PHYSICAL_STANDBY | LOGICAL_STANDBY | SNAPSHOT_STANDBY}] [-s <start_options>] [-n <db_name>] [-y {AUTOMATIC | MANUAL}]" }
      , { "__026",        "使用方法: srvctl add instance -d <name> -i <inst_name> -n <node_name>" }
      , { "__027",        "使用方法: srvctl add service -d <name> -s <service_name> -r \"<preferred_list>\" [-a \"<available_list>\"] [-P <TAF_policy>]"}
      , { "__057",        "使用方法: srvctl add service -d <name> -s <service_name> -u {-r \"<new_pref_inst>\" | -a \"<new_avail_inst>\"}"}
      , { "__028",        "使用方法: srvctl add nodeapps -n <node_name> -A <name|ip>/netmask[/if1[|if2|...]]" }
      , { "__058",        "使用方法: srvctl add asm -n <node_name> -i <asm_inst_name> -o <oracle_home> [-p <spfile>]" }
      , { "__074",        "使用方法: srvctl add listener -n <node_name> -o <oracle_home> [-l <listener_name>]"}
      , { "__029",        "使用方法: srvctl add vip_range -A <name1|ip1>/netmaskA-<name2|ip2>/netmaskA[,<name3|ip3>/netmaskB-<name4|ip4>/netmaskB,...]"}
      , { "__030",        "使用方法: srvctl remove database -d <name> [-f]" }
      , { "__031",        "使用方法: srvctl remove instance -d <name> -i <inst_name> [-f]" }
      , { "__032",        "使用方法: srvctl remove service -d <name> -s <service_name> [-i <inst_name>] [-f]" }
      , { "__033",        "使用方法: srvctl remove nodeapps -n \"<node_name_list>\" [-f]" }
      , { "__059",        "使用方法: srvctl remove asm -n <node_name> [-i <asm_inst_name>] [-f]" }
      , { "__075",        "使用方法: srvctl remove listener -n <node_name> [-l <listener_name>]"}
      , { "__034",        "使用方法: srvctl remove vip_range" }
      , { "__035",        "使用方法: srvctl modify instance -d <name> -i <inst_name> -n <node_name>" }
      , { "__061",        "使用方法: srvctl modify instance -d <name> -i <inst_name> {-s <asm_inst_name> | -r}" }
      , { "__053",        "使用方法: srvctl modify database -d <name> [-n <db_name] [-o <ohome>] [-m <domain>] [-p <spfile>]  [-r {PRIMARY | PHYSICAL_STANDBY | LOGICAL_STANDBY | SNAPSHOT_STANDBY}] [-s <start_options>] [-y {AUTOMATIC | MANUAL}]" }
      , { "__056",        "使用方法: srvctl modify nodeapps -n <node_name> [-A <new_vip_address>]" }
      , { "__073",        "使用方法: srvctl modify listener -n <node_name> [-l <lsnr_name_list>] -o <oracle_home>"}
      , { "__067",        "使用方法: srvctl modify asm -n <node_name> -i <asm_inst_name> [-o <oracle_home>] [-p <spfile>]" }
      , { "__036",        "使用方法: srvctl setenv database -d <name> {-t <name>=<val>[,<name>=<val>,...] | -T <name>=<val>}" }
      , { "__037",        "使用方法: srvctl setenv instance -d <name> [-i <inst_name>] {-t \"<name>=<val>[,<name>=<val>,...]\" | -T \"<name>=<val>\"}" }
      , { "__038",        "使用方法: srvctl setenv service -d <name> [-s <service_name>] {-t \"<name>=<val>[,<name>=<val>,...]\" | -T \"<name>=<val>\"}" }
      , { "__054",        "使用方法: srvctl modify service -d <name> -s <service_name> -i <old_inst_name> -t <new_inst_name> [-f]" }
      , { "__055",        "使用方法: srvctl modify service -d <name> -s <service_name> -i <avail_inst_name> -r [-f]" }
      , { "__068",        "使用方法: srvctl modify service -d <name> -s <service_name> -n -i <preferred_list> [-a <available_list>] [-f]" }
      , { "__069",        "使用方法: srvctl modify service -d <name> -s <service_name> -P <TAF_policy> [-f]" }
      , { "__039",        "使用方法: srvctl setenv nodeapps -n <node_name> {-t \"<name>=<val>[,<name>=<val>,...]\" | -T \"<name>=<val>\"}" }
      , { "__040",        "使用方法: srvctl unsetenv database -d <name> -t \"<name_list>\"" }
      , { "__041",        "使用方法: srvctl unsetenv instance -d <name> [-i <inst_name>] -t \"<name_list>\"" }
      , { "__042",        "使用方法: srvctl unsetenv service -d <name> [-s <service_name>] -t \"<name_list>\"" }
      , { "__043",        "使用方法: srvctl unsetenv nodeapps -n <node_name> -t \"<name_list>\"" }
      , { "__044",        "使用方法: srvctl getenv database -d <name> [-t \"<name_list>\"]" }
      , { "__045",        "使用方法: srvctl getenv instance -d <name> -i <inst_name> [-t \"<name_list>\"]" }
      , { "__046",        "使用方法: srvctl getenv service -d <name> -s <service_name> [-t \"<name_list>\"]" }
      , { "__047",        "使用方法: srvctl getenv nodeapps -n <node_name> [-t \"<name_list>\"]" }
      , { "__048",        "使用方法: srvctl config database" }
      , { "__049",        "使用方法: srvctl config database -d <name> [-a] [-t]" }
      , { "__050",        "使用方法: srvctl config service -d <name> [-s <service_name>] [-a] [-S <level>]" }
      , { "__051",        "使用方法: srvctl config nodeapps -n <node_name> [-a] [-g] [-s] [-l] [-h]" }
      , { "__060",        "使用方法: srvctl config asm -n <node_name>" }
      , { "__070",        "使用方法: srvctl config listener -n <node_name>" }
      , { "__052",        "使用方法: srvctl config vip_range" }
      , { "_053",         "    -V                  バージョンの表示" }
      , { "_054",         "    -h                  使用方法の表示" }
      , { "_055",         "    -d <name>           データベースの一意の名前" }
      , { "_056",         "    -i \"<inst,...>\"     カンマで区切られたインスタンス名" }
      , { "_057",         "    -i <inst>           インスタンス名" }
      , { "_058",         "    -i <old_inst>       古いインスタンス名" }
      , { "_059",         "    -t <new_inst>       新しいインスタンス名" }
      , { "_098",         "    -i <asm_inst_name>  ASMインスタンス名" }
      , { "_060",         "    -s \"<serv,...>\"     カンマで区切られたサービス名" }
      , { "_061",         "    -s <service>        サービス名" }
      , { "_062",         "    -n <node>           ノード名" }
      , { "_101",         "    -n \"<node_list>\"    カンマで区切られたノード名" }
      , { "_090",         "    -r                  優先インスタンスへのアップグレード" }
      , { "_063",         "    -o <start_options>  startupコマンド用のオプション(たとえば、open、mountまたはnomount)" }
      , { "_064",         "    -o <stop_options>   shutdownコマンド用のオプション(たとえば、normal、transactional、immediateまたはabort)" }
      , { "_065",         "    -c <connstr>        接続文字列(デフォルト: / as sysdba)" }
      , { "_066",         "    -f                  無効なアプリケーションが含まれています" }
      , { "_067",         "    -f                  強制削除" }
      , { "_097",         "    -f                  サービス・オペレーションの停止や移動中の全セッションの切断" }
      , { "_068",         "    -v                  冗長出力" }
      , { "_089",         "    -a                  その他の属性" }
      , { "_069",         "    -o <oracle_home>    ORACLE_HOMEパス" }
      , { "_070",         "    -m <domain>         クラスタ・データベース用のドメイン" }
      , { "_071",         "    -p <spfile>         サーバー・パラメータ・ファイルのパス" }
      , { "_086",         "    -n <db_name>        -dオプションで指定した一意の名前とは異なる場合のデータベース名(DB_NAME)" }
      , { "_087",         "    -r <role>           データベースのロール(primary、physical_standby、logical_standby、snapshot_standby)" }
      , { "_088",         "    -s <start_options>  データベースの起動オプション" }
      , { "_104",         "    -y <dbpolicy>       データベースの管理ポリシー(自動、 手動)" }
      , { "_072",         "    -A <addr_str>       データベース・クラスタの別名" }
      , { "_073",         "    -A <addr_str>       ノード・レベル仮想IPアドレス" }
      , { "_074",         "    -A <range_list>     VIP範囲のリスト" }
      , { "_075",         "    -r \"<pref_list>\"    優先インスタンスのリスト" }
      , { "_076",         "    -a \"<avail_list>\"   使用可能なインスタンスのリスト" }
      , { "_077",         "    -P <TAF_policy>     TAFポリシー(NONE、BASICまたはPRECONNECT)" }
      , { "_078",         "    -t \"<name>=<val>,...\" 環境変数の名前と値" }
      , { "_096",         "    -T \"<name>=<val>\"   単一環境変数の名前と値" }
      , { "_079",         "    -t \"<name_list>\"    環境変数の名前" }
      , { "_080",         "    -t                  TNSエントリの表示" }
      , { "_081",         "    -a                  VIP構成の表示" }
      , { "_082",         "    -g                  GSD構成の表示" }
      , { "_083",         "    -o                  EMエージェント構成の表示" }
      , { "_095",         "    -s                  ONSデーモン構成の表示" }
      , { "_084",         "    -l                  リスナー構成の表示" }
      , { "_085",         "    -S <level>          EMコンソールの追加情報" }
      , { "_091",         "    -u                  サービス構成への新規インスタンスの追加" }
      , { "_092",         "    -r <new_pref_inst>  新規優先インスタンスの名前" }
      , { "_093",         "    -a <new_avail_inst> 新規の使用可能なインスタンスの名前" }
      , { "_094",         "    -q                  標準入力からの問合せ接続文字列" }
      , { "_099",         "    -s <asm_inst_name>  ASMインスタンス上での依存性の作成" }
      , { "_100",         "    -r                  ASMインスタンスからの依存性の削除" }
      , { "_102",         "    -n                  サービス構成の変更" }
      , { "_103",         "    -l \"<lsnr,...>\"     カンマで区切られたリスナー名" }
      , { "_105",         "    -r                  VIPの移動" }
      , { "_106",         "    -i \"<pref_list>\"    優先インスタンスのリスト" }
      , { "_999",         "このコマンドは実装されていません。" }
      , { "2201",         "srvctlのバージョン: " }
      , { "2002",         "コマンドライン・オプションが無効です: " }
      , { "2001",         "コマンドライン構文が無効です。" }
      , { "2003",         "コマンドラインのオプション値が無効です: " }
      , { "9004",         "ステージ・リストが空です。" }
      , { "2006",         "ノード名が無効です: " }
      , { "2008",         "接続文字列が無効です: " }
      , { "2009",         "名前/値文字列が無効です: " }
      , { "9058",         "デバッグ・レベルが無効です: " }
      , { "2005",         "アプリケーション・エラー: クラスタ・データベース構成の取得で障害が発生しました: " }
      , { "2010",         "ノードへのインスタンスの追加でエラーが発生しました: " }
      , { "9013",         "インスタンスが正常にノードへ追加されました: " }
      , { "2011",         "インスタンスの削除でエラーが発生しました: " }
      , { "9015",         "インスタンスが正常に削除されました: " }
      , { "9016",         "インスタンス名の変更でエラーが発生しました: " }
      , { "9017",         "インスタンス名が正常に変更されました: " }
      , { "2012",         "ノードへのインスタンスの移動でエラーが発生しました: " }
      , { "9019",         "インスタンスが正常にノードへ移動されました: " }
      , { "2013",         "envの設定でエラーが発生しました: " }
      , { "9021",         "envが正常に設定されました: " }
      , { "2014",         "envの設定解除でエラーが発生しました: " }
      , { "9023",         "envが正常に設定解除されました: " }
      , { "2007",         "インスタンス名が無効です: " }
      , { "9025",         "ステージ名が無効です: " }
      , { "9026",         "ステージ名が重複しています: " }
      , { "2015",         "ノードのインスタンスの条件チェックでエラーが発生しました: " }
      , { "2016",         "ノードのリスナーの条件チェックでエラーが発生しました: " }
      , { "9029",         "インスタンスはすでにノードで実行中です: " }
      , { "9030",         "リスナーはすでにノードで実行中です: " }
      , { "9031",         "ノードでのインスタンスのシャットダウンに失敗しました: " }
      , { "9032",         "ノードでのリスナーのシャットダウンに失敗しました: " }
      , { "9033",         "インスタンスが正常にノードで停止しました: " }
      , { "9034",         "リスナーが正常にノードで停止しました: " }
      , { "9035",         "インスタンスはすでにノードで停止されています: " }
      , { "9036",         "リスナーはすでにノードで停止されています: " }
      , { "9037",         "ノードでのインスタンスの起動に失敗しました: " }
      , { "9038",         "ノードでのリスナーの起動に失敗しました: " }
      , { "9039",         "インスタンスが正常にノードで起動しました: " }
      , { "9040",         "リスナーが正常にノードで起動しました: " }
      , { "2202",         "インスタンス{0}はノード{1}で実行中です。" }
      , { "2317",         "インスタンス{0}はオンライン・サービス{2}を持つノード{1}で実行中です。" }
      , { "2203",         "リスナーはノードで実行中です: " }
      , { "2204",         "インスタンス{0}はノード{1}で実行されていません。" }
      , { "2205",         "リスナーはノードで実行されていません:" }
      , { "9045",         "すべてのリスナーはノードで実行中です: " }
      , { "9046",         "いくつかのリスナーはノードで実行中です: " }
      , { "9047",         "すべてのリスナーはすでにノードで実行中です: " }
      , { "9050",         "いくつかのリスナーはすでにノードで停止されています: " }
      , { "9049",         "すべてのリスナーはすでにノードで停止されています: " }
      , { "9048",         "いくつかのリスナーはすでにノードで実行中です: " }
      , { "2004",         "コマンドライン・オプションが重複しています: " }
      , { "9052",         "コマンドライン・オプションで長さの値にゼロが指定されました: " }
      , { "9053",         "環境変数の値を取得できませんでした: " }
      , { "9054",         "クラスタ・データベースの作成中に障害が発生しました: " }
      , { "9055",         "クラスタ・データベースの削除中に障害が発生しました: " }
      , { "9056",         "クラスタ・データベースが正常に追加されました: " }
      , { "9057",         "クラスタ・データベースが正常に削除されました:" }
      , { "2101",         "インスタンスは無効です: " }
      , { "2102",         "    インスタンス{1}でサービス{0}はサポートされていません。" }
      , { "2103",         "サービスで使用できるインスタンスはありません: " }
      , { "2104",         "サービスの条件チェックでエラーが発生しました: " }
      , { "2301",         "サービス{0}はインスタンス{1}で実行中です。" }
      , { "2302",         "サービス{0}は実行されていません。 " }
      , { "2105",         "ノードのVIPの条件チェックでエラーが発生しました: " }
      , { "2303",         "VIPはノードで実行中です: " }
      , { "2304",         "VIPはノードで実行されていません: " }
      , { "2106",         "ノードのGSDの条件チェックでエラーが発生しました: " }
      , { "2305",         "GSDはノードで実行中です: " }
      , { "2306",         "GSDはノードで実行されていません: " }
      , { "2107",         "ノードでのEMエージェントの条件チェックでエラーが発生しました: " }
      , { "2307",         "EMエージェントはノードで実行中です: " }
      , { "2308",         "EMエージェントはノードで実行されていません: " }
      , { "2116",         "ノードでのONSデーモンの条件チェックでエラーが発生しました: " }
      , { "2332",         "ONSデーモンはノードで実行中です: " }
      , { "2333",         "ONSデーモンはノードで実行されていません: " }
      , { "2118",         "ノード{1}のASMインスタンス{0}の条件チェックでエラーが発生しました。" }
      , { "2334",         "ASMインスタンス{0}はノード{1}で実行中です。" }
      , { "2335",         "ASMインスタンス{0}はノード{1}で実行されていません。" }
      , { "2336",         "ノード{1}のASMインスタンス{0}は無効です。" }
      , { "2119",         "ノード{1}のASMインスタンス{0}の有効化/無効化ステータスのチェックで、エラーが発生しました。" }
      , { "2108",         "ノード・アプリケーションはノードで実行中です: " }
      , { "2109",         "アドレス文字列が無効です: " }
      , { "2110",         "IP範囲文字列が無効です: " }
      , { "2111",         "クラスタのVIP範囲の取得中に障害が発生しました。" }
      , { "2309",         "VIPが存在します。" }
      , { "2310",         "VIPが存在しません。" }
      , { "2311",         "GSDが存在します。" }
      , { "2312",         "GSDが存在しません。" }
      , { "2313",         "リスナーが存在します。" }
      , { "2314",         "リスナーが存在しません。" }
      , { "2315",         "EMエージェントが存在します。" }
      , { "2316",         "EMエージェントが存在しません。" }
      , { "2330",         "ONSデーモンが存在します。" }
      , { "2331",         "ONSデーモンが存在しません。" }
      , { "2318",         "ターゲット・インスタンス{0}はサービス{1}をすでにサポートしています。" }
      , { "2319",         "インスタンス{0}はサービス{1}で使用できるインスタンスではありません。" }
      , { "2017",         "データベース{1}にサービス{0}は存在しません。" }
      , { "2112",         "一部またはすべてのノード・アプリケーションをノードで正常に削除できませんでした: " }
      , { "2320",         "データベース{0}を削除しますか。 " }
      , { "2321",         "データベース{1}からインスタンス{0}を削除しますか。" }
      , { "2322",         "データベース{1}からサービス{0}を削除しますか。" }
      , { "2337",         "インスタンス{1}からサービス{0}を削除しますか?" }
      , { "2323",         "データベースの削除が取り消されました。" }
      , { "2324",         "インスタンスの削除が取り消されました。" }
      , { "2325",         "サービスの削除が取り消されました。" }
      , { "2326",         "サービス{0}は無効です。" }
      , { "2327",         "サービス{0}は、インスタンス{1}で無効です。" }
      , { "2113",         "インスタンス{0}は、すでにサービス{1}の優先インスタンスです。" }
      , { "2114",         "インスタンス{0}は、すでにサービス{1}で使用可能なインスタンスです。" }
      , { "2115",         "リスナー・アプリケーションが存在しているため、ノード{0}でノード・レベル・アプリケーションを削除できません。まずリスナー・アプリケーションを削除してからこのコマンドを再実行してください。" }
      , { "2018",         "相互排他的コマンドライン・オプション-cと-qは、同時に使用できません。" }
      , { "2019",         "データベースが無効の場合は管理ポリシーを変更できません。このコマンドを実行する前に、-yオプションを削除するか、データベースを有効にしてください" }
      , { "2328",         "ノード{0}でノード・レベル・アプリケーションを削除することを確認してください。" }
      , { "2329",         "ノード{0}のノード・レベル・アプリケーションは削除されません。" }
      , { "2117",         "このコマンドは、システム権限ユーザーとして実行する必要があります。" }
    } ;
}
