/*
 * Produces the console text for the command-line tool in this package: usage and per-command
 * syntax help, a version line, plain message and list printing, and "#@=" prefixed key={value}
 * record lines. Help screens are arrays of message keys that printSyntaxSet resolves one at a time
 * through a single shared message bundle and hands to msg. The syntax method picks the array from
 * a verb and noun pair of constants supplied by the Constants interface. Each record method checks
 * its toDisplay flag first, builds one line in a local buffer and prints it through msg while
 * holding the class lock. msg writes only non-blank text to standard output and flushes after each
 * line.
 */
package oracle.ops.opsctl;

import java.util.Enumeration;
import java.util.Vector;

import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.database.Instance;
import oracle.ops.mgmt.nls.MessageBundle;

/**
 * Every member is static, so the class is used only through its methods. Implementing Constants is
 * what lets the VERB_, NOUN_ and TAF_NONE names below appear in switches and appends without
 * qualification.
 */
class Output implements Constants
{

  /**
   * Shared by printSyntaxSet and version. Static initializers run in textual order, so this bundle
   * exists before the static block below sets its package. Class initialization also completes
   * before any static method can run, so every lookup sees the package already set.
   */
  private static MessageBundle msgBndl = MessageBundle.getMessageBundle("Prko");


  /*******************************************************
    setup defaults 
   *******************************************************/
  static
  {
    // set package for the messages (message bundle)
    msgBndl.setPackage("oracle.ops.opsctl.resources");

  }

  /*******************************************************
    define correct syntax for messages
   *******************************************************/
  private static String[] syntax4Usage = { "__000",         // 0
                                           "__001",         // 1
                                           "__002",         // 2
                                           "__003",         // 3
                                           "__004"          //4
                                         };

  /**
   * Printed whole by syntax for VERB_NONE, and printSyntaxSet prints in array order, so the order
   * here is the order on screen. The trailing index comments are only labels; nothing reads them.
   * Adding a command form means adding its key here and, if it needs its own help screen, a
   * matching array below plus a case in syntax.
   */
  private static String[] syntax4List = { "__005",         // 0, help
                                          "__025",         // 1, add database
                                          "__026",         // 2, add instance
                                          "__027",         // 3, add service
                                          "__057",         // 4, add service (second form)
                                          "__028",         // 5, add nodeapps
                                          "__058",         // 6, add asm
                                          "__074",         // 7, add listener
                                          "__048",         // 8, config database
                                          "__049",         // 9, config instance
                                          "__050",         // 10, config service
                                          "__051",         // 11, config nodeapps
                                          "__060",         // 12, config asm
                                          "__070",         // 13, config listener
                                          "__009",         // 14, disable database
                                          "__010",         // 15, disable instance
                                          "__011",         // 16, disable service
                                          "__066",         // 17, disable asm
                                          "__006",         // 18, enable database
                                          "__007",         // 19, enable instance
                                          "__008",         // 20, enable service
                                          "__065",         // 21, enable asm
                                          "__044",         // 22, getenv database
                                          "__045",         // 23, getenv instance
                                          "__046",         // 24, getenv service
                                          "__047",         // 25, getenv nodeapps
                                          "__053",         // 26, modify database
                                          "__035",         // 27, modify instance
                                          "__061",         // 28, modify instance (second form)
                                          "__054",         // 29, modify service
                                          "__055",         // 30, modify service (second form)
                                          "__068",         // 31, modify service (third form)
                                          "__067",         // 32, modify asm
                                          "__020",         // 33, relocate service
                                          "__030",         // 34, remove database
                                          "__031",         // 35, remove instance
                                          "__032",         // 36, remove service
                                          "__033",         // 37, remove nodeapps
                                          "__059",         // 38, remove asm
                                          "__075",         // 39, remove listener
                                          "__036",         // 40, setenv database
                                          "__037",         // 41, setenv instance
                                          "__038",         // 42, setenv service
                                          "__039",         // 43, setenv nodeapps
                                          "__012",         // 44, start database
                                          "__013",         // 45, start instance
                                          "__014",         // 46, start service
                                          "__015",         // 47, start nodeapps
                                          "__062",         // 48, start asm
                                          "__071",         // 49, start listener
                                          "__021",         // 50, status database
                                          "__022",         // 51, status instance
                                          "__023",         // 52, status service
                                          "__024",         // 53, status nodeapps
                                          "__064",         // 54, status asm
                                          "__016",         // 55, stop database
                                          "__017",         // 56, stop instance
                                          "__018",         // 57, stop service
                                          "__019",         // 58, stop nodeapps
                                          "__063",         // 59, stop asm
                                          "__072",         // 60, stop listener
                                          "__040",         // 61, unsetenv database
                                          "__041",         // 62, unsetenv instance
                                          "__042",         // 63, unsetenv service
                                          "__043"          // 64, unsetenv nodeapps
                                        };

 private static String[] syntax4Simple = { "__005",         // 0, help
                                           "_053",          // 1, config
                                           "_054"           // 2, verbose
                                         };

 /**
  * Each per-command array below ends with the shared _054 key, and most begin with the same key as
  * their entry in syntax4List. Keys with two underscores start a command form; keys with one
  * underscore are the option lines printed beneath it, in array order.
  */
 private static String[] syntax4EnableDatabase = { "__006",         // 0, enable db
                                                   "_055",          // 1, db name
                                                   "_054"           // 2, verbose
                                                 };

 /**
  * Arrays for different verbs reuse the same option keys; _055 sits at index 1 in most database,
  * instance and service arrays. Editing the text behind one such key changes every help screen
  * that lists it.
  */
 private static String[] syntax4EnableInstance = { "__007",         // 0, enable inst
                                                   "_055",          // 1, db name
                                                   "_056",          // 2, inst name
                                                   "_054"           // 3, verbose
                                                 };

 /**
  * Holds the same option keys as syntax4DisableService; only the key at index 0 differs between
  * the two.
  */
 private static String[] syntax4EnableService = { "__008",         // 0, enable service
                                                  "_055",          // 1, db name
                                                  "_060",          // 2, inst name
                                                  "_057",          // 3, service name
                                                  "_054"           // 4, verbose
                                                };

 /**
  * Printed for VERB_ENABLE with NOUN_ASM. The enable switch has no case for nodeapps or listener,
  * so those pairs print nothing at all.
  */
 private static String[] syntax4EnableASM = { "__065",         // 0, enable asm
                                              "_062",          // 1, pat
                                              "_057",          // 2, asm host name
                                              "_054"           // 3, verbose
                                            };

 /**
  * Holds the same option keys as syntax4EnableDatabase; only index 0 differs.
  */
 private static String[] syntax4DisableDatabase = { "__009",         // 0, disable db
                                                    "_055",          // 1, db name
                                                    "_054"           // 2, verbose
                                                  };

 private static String[] syntax4DisableInstance = { "__010",         // 0, disab inst
                                                    "_055",          // 1, db name
                                                    "_056",          // 2, inst name
                                                    "_054"           // 3, verbose
                                                  };

 private static String[] syntax4DisableService = { "__011",         // 0, disab service
                                                   "_055",          // 1, db name
                                                   "_060",          // 2, inst name
                                                   "_057",          // 3, service name
                                                   "_054"           // 4, verbose
                                                 };

 /**
  * Printed for VERB_DISABLE with NOUN_ASM; like enable, disable has four nouns and no nodeapps or
  * listener case.
  */
 private static String[] syntax4DisableASM = { "__066",         // 0, disab asm
                                               "_062",          // 1, pattern
                                               "_057",          // 2, asm host name
                                               "_054"           // 3, verbose
                                             };

 /**
  * _063 appears in the start arrays for database, instance, service and ASM, but not in those for
  * nodeapps or listener.
  */
 private static String[] syntax4StartDatabase = { "__012",         // 0, start db
                                                  "_055",          // 1, db name
                                                  "_063",          // 2, start option
                                                  "_054"           // 3, verbose
                                                };

 private static String[] syntax4StartInstance = { "__013",         // 0, start inst
                                                  "_055",          // 1, db name
                                                  "_056",          // 2, inst name
                                                  "_063",          // 3, start option
                                                  "_054"           // 4, verbose
                                                };

 private static String[] syntax4StartService = { "__014",         // 0, start service
                                                 "_055",          // 1, db name
                                                 "_060",          // 2, inst name
                                                 "_057",          // 3, service name
                                                 "_063",          // 4, start option
                                                 "_054"           // 5, verbose
                                               };

 /**
  * Only three entries: the command key, _062 and _054. The nodeapps, ASM, listener and status
  * arrays use _062 where database arrays use _055.
  */
 private static String[] syntax4StartNodeapps = { "__015",         // 0, start nodeapps
                                                  "_062",          // 1, pat
                                                  "_054"           // 2, verbose
                                                };

 /**
  * _098 sits at index 2 in the start, stop, add, modify and remove ASM arrays; the start, stop and
  * modify listener arrays use _103 in that position instead.
  */
 private static String[] syntax4StartASM = { "__062",         // 0, start asm
                                             "_062",          // 1, pat
                                             "_098",          // 2, -help
                                             "_063",          // 3, start option
                                             "_054"           // 4, verbose
                                           };

 private static String[] syntax4StartListener = { "__071",         // 0, start listener
                                                  "_062",          // 1, pat
                                                  "_103",          // 2, -help
                                                  "_054"           // 3, verbose
                                                };

 /**
  * _064 appears in the stop arrays for database, instance and ASM; the stop service array has _097
  * in its place.
  */
 private static String[] syntax4StopDatabase = { "__016",         // 0, stop db
                                                 "_055",          // 1, db name
                                                 "_064",          // 2, stop option
                                                 "_054"           // 3, verbose
                                               };

 private static String[] syntax4StopInstance = { "__017",         // 0, stop inst
                                                 "_055",          // 1, db name
                                                 "_056",          // 2, inst name
                                                 "_064",          // 3, stop option
                                                 "_054"           // 4, verbose
                                               };

 private static String[] syntax4StopService = { "__018",         // 0, stop service
                                                "_055",          // 1, db name
                                                "_060",          // 2, inst name
                                                "_057",          // 3, service name
                                                "_097",          // 4, node name
                                                "_054"           // 5, verbose
                                              };

 /**
  * _105 appears only in this array among all the help screens.
  */
 private static String[] syntax4StopNodeapps = { "__019",         // 0, stop nodeapps
                                                 "_062",          // 1, pat
                                                 "_105",          // 2, nodeapps force option
                                                 "_054"           // 3, verbose
                                               };

 private static String[] syntax4StopASM = { "__063",         // 0, stop asm
                                            "_062",          // 1, pat
                                            "_098",          // 2, -help
                                            "_064",          // 3, stop option
                                            "_054"           // 4, verbose
                                          };

 private static String[] syntax4StopListener = { "__072",         // 0, stop listener
                                                 "_062",          // 1, pat
                                                 "_103",          // 2, -help
                                                 "_054"           // 3, verbose
                                               };

 /**
  * Printed only for VERB_RELOCATE with NOUN_SERVICE, the single noun that relocate handles.
  */
 private static String[] syntax4RelocateService = { "__020",         // 0, relocate service
                                                    "_055",          // 1, db name
                                                    "_061",          // 2, service name
                                                    "_058",          // 3, old node name
                                                    "_059",          // 4, new node name
                                                    "_097",          // 5, inst name
                                                    "_054"           // 6, verbose
                                                  };

 /**
  * Both _085 and _054 are present. The status instance and status service arrays repeat the same
  * _066, _068, _085 run after their own name keys.
  */
 private static String[] syntax4StatusDatabase = { "__021",         // 0, status db
                                                   "_055",          // 1, db name
                                                   "_066",          // 2, node name
                                                   "_068",          // 3, force option
                                                   "_085",          // 4, verbose
                                                   "_054"           // 5, verbose
                                                 };

 private static String[] syntax4StatusInstance = { "__022",         // 0, status inst
                                                   "_055",          // 1, db name
                                                   "_056",          // 2, inst name
                                                   "_066",          // 3, node name
                                                   "_068",          // 4, force option
                                                   "_085",          // 5, verbose
                                                   "_054"           // 6, verbose
                                                 };

 private static String[] syntax4StatusService = { "__023",         // 0, service inst
                                                  "_055",          // 1, db name
                                                  "_060",          // 2, node name
                                                  "_066",          // 3, node name
                                                  "_068",          // 4, force option
                                                  "_085",          // 5, verbose
                                                  "_054"           // 6, verbose
                                                };

 /**
  * The status nodeapps and status ASM arrays hold the same two option keys and differ only at
  * index 0.
  */
 private static String[] syntax4StatusNodeapps = { "__024",         // 0, status nodeapps
                                                   "_062",          // 1, pat
                                                   "_054"           // 2, verbose
                                                 };

 private static String[] syntax4StatusASM = { "__064",         // 0, status asm
                                              "_062",          // 1, pat
                                              "_054"           // 2, verbose
                                            };

 /**
  * The largest single-form array, eleven entries. syntax4ModifyDatabase has the same option keys
  * except _072, and moves _086 up from index 6 to index 2.
  */
 private static String[] syntax4AddDatabase = { "__025",         // 0, add db
                                                "_055",          // 1, db name
                                                "_069",          // 2, oracle home
                                                "_070",          // 3, domain
                                                "_071",          // 4, spfile
                                                "_072",          // 5, pwf
                                                "_086",          // 6, db start option
                                                "_087",          // 7, db stop option
                                                "_088",          // 8, db role
                                                "_104",          // 9, db local/remote instances
                                                "_054"           // 10, verbose
                                              };

 private static String[] syntax4AddInstance = { "__026",         // 0, add inst
                                                "_055",          // 1, db name
                                                "_057",          // 2, inst name
                                                "_062",          // 3, node name
                                                "_054"           // 4, verbose
                                              };

 /**
  * Two command forms share one array. printSyntaxSet prints all thirteen entries in order, so the
  * second form's key at index 6 appears between the two option groups, and _055 and _061 are
  * printed again beneath it.
  */
 private static String[] syntax4AddService = { "__027",         // 0, add service

                                               "_055",          // 1, db name
                                               "_061",          // 2, instances

                                               "_075",          // 3, avail inst
                                               "_076",          // 4,taf policy
                                               "_077",          // 5,service role 

                                               "__057",          // 6, add service (second form)

                                               "_055",          // 7, db name
                                               "_061",          // 8, instances

                                               "_091",          // 9, server_pool_name
                                               "_092",          // 10, default server pool
                                               "_093",          // 11, running instances of service
                                               "_054"          // 12, verbose
                                             };

 /**
  * _073 also appears at index 2 of syntax4ModifyNodeapps.
  */
 private static String[] syntax4AddNodeapps = { "__028",         // 0, add nodeapps
                                                "_062",          // 1, pat
                                                "_073",          // 2, vip
                                                "_054"           // 3, verbose
                                              };

 /**
  * Printed for VERB_ADD with NOUN_ASM; syntax4ModifyASM holds the same option keys and differs
  * only at index 0.
  */
 private static String[] syntax4AddASM = { "__058",         // 0, add asm
                                           "_062",          // 1, pat
                                           "_098",          // 2, -help
                                           "_069",          // 3, oracle home
                                           "_071",          // 4, spfile
                                           "_054"           // 5, verbose
                                         };

 /**
  * _084 appears here, in syntax4RemoveListener and in syntax4ConfigNodeapps.
  */
 private static String[] syntax4AddListener = { "__074",         // 0, add listener
                                                "_062",          // 1, pat = listener name
                                                "_069",          // 2, oracle home
                                                "_084",          // 3, listener endpoint
                                                "_054"           // 4, verbose
                                              };

 /**
  * _067 appears in the remove arrays for database, instance, service, nodeapps and ASM, but not in
  * the listener one.
  */
 private static String[] syntax4RemoveDatabase = { "__030",         // 0, remove db
                                                   "_055",          // 1, db name
                                                   "_067",          // 2, force option
                                                   "_054"           // 3, verbose
                                                 };

 private static String[] syntax4RemoveInstance = { "__031",         // 0, remove inst
                                                   "_055",          // 1, db name
                                                   "_057",          // 2, inst name
                                                   "_067",          // 3, force option
                                                   "_054"           // 4, verbose
                                                 };

 private static String[] syntax4RemoveService = { "__032",         // 0, remove service
                                                  "_055",          // 1, db name
                                                  "_061",          // 2, service name
                                                  "_057",          // 3, instance name
                                                  "_067",          // 4, force option
                                                  "_054"           // 5, verbose
                                                };

 /**
  * Holds two option keys before _054: _101, which no other array has, and the shared _067.
  */
 private static String[] syntax4RemoveNodeapps = { "__033",         // 0, remove nodeapps
                                                   "_101",          // 1, force option
                                                   "_067",          // 2, force option
                                                   "_054"           // 3, verbose
                                                 };

 private static String[] syntax4RemoveASM = { "__059",         // 0, remove asm
                                              "_062",          // 1, pat
                                              "_098",          // 2, -help
                                              "_067",          // 3, force option
                                              "_054"           // 4, verbose
                                            };

 /**
  * Has no _067 entry, unlike the other remove arrays; _084 takes that place.
  */
 private static String[] syntax4RemoveListener = { "__075",         // 0, del listener
                                                   "_062",          // 1, pat = listener name
                                                   "_084",          // 2, listener endpoint
                                                   "_054"           // 3, verbose
                                                 };

 /**
  * Shares its option keys with syntax4AddDatabase except _072, in a different order; the modify
  * switch prints it for NOUN_DATABASE.
  */
 private static String[] syntax4ModifyDatabase = { "__053",         // 0, mod db
                                                   "_055",          // 1, db name
                                                   "_086",          // 2, db start option
                                                   "_069",          // 3, oracle home
                                                   "_070",          // 4, domain
                                                   "_071",          // 5, spfile
                                                   "_087",          // 6, db stop option
                                                   "_088",          // 7, db role
                                                   "_104",          // 8, db local/remote instances
                                                   "_054"           // 9, verbose
                                                 };

 /**
  * Two forms: __035 at index 0 and __061 at index 4. Both are entries 27 and 28 of syntax4List.
  * _054 is printed once, after the second form's options.
  */
 private static String[] syntax4ModifyInstance = { "__035",         // 0, mod inst
                                                   "_055",          // 1, db name
                                                   "_057",          // 2, inst name
                                                   "_062",          // 3, node name
                                                   "__061",         // 4, mod inst (second form)
                                                   "_055",          // 5, db name
                                                   "_057",          // 6, inst name
                                                   "_099",          // 7, preemp option
                                                   "_100",          // 8, new name
                                                   "_054"           // 9, verbose
                                                 };

 /**
  * Four forms, starting at indexes 0, 6, 12 and 19 with __054, __055, __068 and __069. Only the
  * first three of these appear in syntax4List. The comma after the last entry is legal in a Java
  * array initializer and adds no element, so the array holds 25 strings.
  */
 private static String[] syntax4ModifyService = { "__054",         // 0, mod service
                                                  "_055",          // 1, db name
                                                  "_061",          // 2, service name
                                                  "_058",          // 3, old node name
                                                  "_059",          // 4, new node name
                                                  "_097",          // 5, inst name
                                                  "__055",          // 6, mod service
                                                  "_055",           // 7, db name
                                                  "_061",           // 8, service name
                                                  "_057",           // 9, instance name
                                                  "_090",           // 10, new role
                                                  "_097",           // 11, node name
                                                  "__068",          // 12, mod service
                                                  "_055",           // 13, db name
                                                  "_061",           // 14, service name
                                                  "_102",           // 15, avail instances (-a option)
                                                  "_106",           // 16, drain timeout 
                                                  "_076",           // 17, failover type 
                                                  "_097",           // 18, node name
                                                  "__069",          // 19, mod service
                                                  "_055",           // 20, db name
                                                  "_061",           // 21, service name
                                                  "_077",           // 22, service role 
                                                  "_097",           // 23, node name
                                                  "_054",           // 24 verbose
                                                };

 /**
  * __056 is not in syntax4List, so this form appears only when syntax is called with VERB_MODIFY
  * and NOUN_NODEAPPS.
  */
 private static String[] syntax4ModifyNodeapps = { "__056",         // 0, mod nodeapps
                                                   "_062",          // 1, pat
                                                   "_073",          // 2, vip address
                                                   "_054"           // 3, verbose
                                                 };

 /**
  * __073 is not in syntax4List either; it is reached only through the VERB_MODIFY, NOUN_LISTENER
  * case.
  */
 private static String[] syntax4ModifyListener = { "__073",         // 0, mod listener
                                                   "_062",          // 1, pat = listener name
                                                   "_103",          // 2, -help
                                                   "_069",          // 3, oracle home
                                                   "_054"           // 4, verbose
                                                 };

 /**
  * _071 appears in the add and modify arrays for database and ASM.
  */
 private static String[] syntax4ModifyASM = { "__067",         // 0, mod asm
                                              "_062",          // 1, pat
                                              "_098",          // 2, -help
                                              "_069",          // 3, oracle home
                                              "_071",          // 4, spfile
                                              "_054"           // 5, verbose
                                            };

 /**
  * The four setenv arrays carry both _078 and _096 before _054.
  */
 private static String[] syntax4SetenvDatabase = { "__036",         // 0, setenv db 
                                                   "_055",          // 1, db name 
                                                   "_078",          // 2, environment key and value
                                                   "_096",          // 3, environment file
                                                   "_054"           // 4, verbose
                                                 };

 private static String[] syntax4SetenvInstance = { "__037",         // 0, setenv inst
                                                   "_055",          // 1, db name
                                                   "_057",          // 2, inst name
                                                   "_078",          // 3, environment key and value
                                                   "_096",          // 4, environment file
                                                   "_054"           // 5, verbose
                                                 };

 private static String[] syntax4SetenvService = { "__038",         // 0, setenv service
                                                  "_055",          // 1, db name
                                                  "_061",          // 2, service name
                                                  "_078",          // 3, environment key and value
                                                  "_096",          // 4, environment file
                                                  "_054"           // 5, verbose
                                                };

 private static String[] syntax4SetenvNodeapps = { "__039",         // 0, setenv nodeapps
                                                   "_062",          // 1, pat
                                                   "_078",          // 2, environment key and value
                                                   "_096",          // 3, environment file
                                                   "_054"           // 4, verbose
                                                 };

 /**
  * The unsetenv arrays carry only _079 as their option key after the name keys.
  */
 private static String[] syntax4UnsetenvDatabase = { "__040",         // 0, unsetenv db
                                                     "_055",          // 1, db name
                                                     "_079",          // 2, environment key
                                                     "_054"           // 3, verbose
                                                   };

 private static String[] syntax4UnsetenvInstance = { "__041",         // 0, unsetenv inst
                                                     "_055",          // 1, db name
                                                     "_057",          // 2, inst name
                                                     "_079",          // 3, environment key
                                                     "_054"           // 4, verbose
                                                   };

 private static String[] syntax4UnsetenvService = { "__042",         // 0, unsetenv service
                                                    "_055",          // 1, db name
                                                    "_061",          // 2, service name
                                                    "_079",          // 3, environment key
                                                    "_054"           // 4, verbose
                                                  };

 private static String[] syntax4UnsetenvNodeapps = { "__043",         // 0, unsetenv nodeapps
                                                     "_062",          // 1, pat
                                                     "_079",          // 2, environment key
                                                     "_054"           // 3, verbose
                                                   };

 /**
  * The getenv arrays hold the same option keys as the unsetenv arrays for the same noun and differ
  * only at index 0.
  */
 private static String[] syntax4GetenvDatabase = { "__044",         // 0, getenv db
                                                   "_055",          // 1, db name
                                                   "_079",          // 2, environment key
                                                   "_054"           // 3, verbose
                                                 };

 private static String[] syntax4GetenvInstance = { "__045",         // 0, getenv inst
                                                   "_055",          // 1, db name
                                                   "_057",          // 2, inst name
                                                   "_079",          // 3, environment key
                                                   "_054"           // 4, verbose
                                                 };

 private static String[] syntax4GetenvService = { "__046",         // 0, getenv service
                                                  "_055",          // 1, db name
                                                  "_061",          // 2, service name
                                                  "_079",          // 3, environment key
                                                  "_054"           // 4, verbose
                                                };

 private static String[] syntax4GetenvNodeapps = { "__047",         // 0, getenv nodeapps
                                                   "_062",          // 1, pat
                                                   "_079",          // 2, environment key
                                                   "_054"           // 3, verbose
                                                 };

 /**
  * Starts with two command keys, __048 and __049, entries 8 and 9 of syntax4List. The config
  * switch has no NOUN_INSTANCE case, so the instance form's help is printed only as part of this
  * array.
  */
 private static String[] syntax4ConfigDatabase = { "__048",         // 0, config db
                                                   "__049",         // 1, config inst
                                                   "_055",          // 2, db name
                                                   "_089",          // 3, display all
                                                   "_080",          // 4, domain name 
                                                   "_054"           // 5, verbose
                                                 };

 /**
  * _089 appears here and in syntax4ConfigDatabase.
  */
 private static String[] syntax4ConfigService = { "__050",         // 0, config service
                                                  "_055",          // 1, db name
                                                  "_061",          // 2, srv name
                                                  "_089",          // 3, display all
                                                  "_085",          // 4, verbose
                                                  "_054"           // 5, verbose
                                                };

 /**
  * The longest config array, with four option keys between _062 and _054.
  */
 private static String[] syntax4ConfigNodeapps = { "__051",         // 0, config nodeapps
                                                   "_062",          // 1, pat
                                                   "_081",          // 2, config all
                                                   "_082",          // 3, del all
                                                   "_095",          // 4, brief
                                                   "_084",          // 5, validate file
                                                   "_054"           // 6, verbose
                                                 };

 /**
  * The config ASM and config listener arrays hold the same two option keys and differ only at
  * index 0.
  */
 private static String[] syntax4ConfigASM = { "__060",         // 0, config asm
                                              "_062",          // 1, pat
                                              "_054"           // 2, verbose
                                            };

 private static String[] syntax4ConfigListener = { "__070",         // 0, config listener
                                                   "_062",          // 1, pat
                                                   "_054"           // 2, verbose
                                                 };

 /**
  * These entries are literal text, not message keys. They are printed as they stand by the
  * NOUN_NONE branch of syntax. Passing them through printSyntaxSet would look each one up as a key
  * instead.
  */
 private static String[] syntax4Config = { "Usage (for backward compatibility): srvctl config",
                                           "Usage (for backward compatibility): srvctl config -p <dbname> -n <node>",
                                           "Usage (for backward compatibility): srvctl config -V" };

  /******************************************************/
  private static void printSyntaxSet( String[] msgNo )
  {
    // An empty array prints nothing. A null array would throw on length, but every caller in this
    // class passes one of the non-null fields above.
    for (int i=0; i<msgNo.length; i++)
    {
       // Keys are looked up at print time, not at class load, so the text follows the bundle as it
       // stands when help is shown. If a lookup yields null or blank text, msg prints nothing for
       // that entry rather than an empty line.
       msg( msgBndl.getMessage( msgNo[i], false ) );
    }
  }

  /******************************************************/
  static void usage( )
  {
    // Prints the five syntax4Usage keys in order; unlike syntax, it takes no verb or noun.
    printSyntaxSet( syntax4Usage );  
  }


  /******************************************************/
  static void syntax( int verb, int noun )
  {
    // Any verb and noun pair without a case prints nothing and returns normally: for example
    // enable with NOUN_NODEAPPS, relocate with anything but NOUN_SERVICE, or an unknown verb.
    // List (VERB_NONE) ignores the noun entirely.
    switch (verb)
    {
      // None of the inner switches has a default, so a noun without a case falls out to the outer
      // break with nothing printed. Add, modify, remove, start and stop each handle six nouns.
      case VERB_ADD:     // add
        switch( noun )
        {
          case NOUN_DATABASE: printSyntaxSet( syntax4AddDatabase );  
                    break;
          case NOUN_INSTANCE: printSyntaxSet( syntax4AddInstance );  
                    break;
          // Prints both add service forms at once, because syntax4AddService holds them in one
          // array.
          case NOUN_SERVICE: printSyntaxSet( syntax4AddService );  
                    break;
          case NOUN_NODEAPPS: printSyntaxSet( syntax4AddNodeapps );  
                    break;
          case NOUN_ASM: printSyntaxSet( syntax4AddASM );  
                    break;
          case NOUN_LISTENER: printSyntaxSet( syntax4AddListener );  
                    break; 
        }
        break;

      case VERB_MODIFY:     // modify
        switch( noun )
        {
          case NOUN_DATABASE: printSyntaxSet( syntax4ModifyDatabase );  
                    break;
          case NOUN_INSTANCE: printSyntaxSet( syntax4ModifyInstance );  
                    break;
          // Prints all four modify service forms together, 25 lines including _054.
          case NOUN_SERVICE: printSyntaxSet( syntax4ModifyService );  
                    break;
          case NOUN_NODEAPPS: printSyntaxSet( syntax4ModifyNodeapps );  
                    break;
          case NOUN_LISTENER: printSyntaxSet( syntax4ModifyListener );  
                    break;                              
          case NOUN_ASM: printSyntaxSet( syntax4ModifyASM );  
                    break;
        }
        break;

      case VERB_REMOVE:     // remove
        switch( noun )
        {
          case NOUN_DATABASE: printSyntaxSet( syntax4RemoveDatabase );  
                    break;
          case NOUN_INSTANCE: printSyntaxSet( syntax4RemoveInstance );  
                    break;
          case NOUN_SERVICE: printSyntaxSet( syntax4RemoveService );  
                    break;
          case NOUN_NODEAPPS: printSyntaxSet( syntax4RemoveNodeapps );  
                    break;
          case NOUN_ASM: printSyntaxSet( syntax4RemoveASM );  
                    break;
          case NOUN_LISTENER: printSyntaxSet( syntax4RemoveListener );  
                    break;
                              
        }
        break;

      // Config is the only verb with a NOUN_NONE case and has no NOUN_INSTANCE case; instance
      // config help comes through syntax4ConfigDatabase.
      case VERB_CONFIG:    // config
        switch( noun )
        {
          case NOUN_DATABASE: printSyntaxSet( syntax4ConfigDatabase );  
                    break;
          case NOUN_SERVICE: printSyntaxSet( syntax4ConfigService );  
                    break;
          case NOUN_NODEAPPS: printSyntaxSet( syntax4ConfigNodeapps );  
                    break;
          case NOUN_ASM: printSyntaxSet( syntax4ConfigASM );  
                    break;
          case NOUN_LISTENER: printSyntaxSet( syntax4ConfigListener );  
                    break;                              
          // Only config uses NOUN_NONE. It prints the fixed lines above through msg
          // directly, so they are not looked up in the bundle and do not follow the bundle's
          // language.
          case NOUN_NONE: for (int i=0; i<syntax4Config.length; i++)
                    {
                      // Output.msg is the same static msg used elsewhere; the class name adds
                      // nothing here.
                      Output.msg( syntax4Config[i] );
                    }
                    break;                              
        }
        break;

      // Prints the whole syntax4List whatever noun is passed.
      case VERB_NONE:     // list
        printSyntaxSet( syntax4List );  
        break;

      // Enable and disable handle the same four nouns: database, instance, service and ASM.
      case VERB_ENABLE:     // enable
        switch( noun )
        {
          case NOUN_DATABASE: printSyntaxSet( syntax4EnableDatabase );  
                    break;
          case NOUN_INSTANCE: printSyntaxSet( syntax4EnableInstance );  
                    break;
          case NOUN_SERVICE: printSyntaxSet( syntax4EnableService );  
                    break;
          case NOUN_ASM: printSyntaxSet( syntax4EnableASM );  
                    break;
        }
        break;

      case VERB_DISABLE:     // disable
        switch( noun )
        {
          case NOUN_DATABASE: printSyntaxSet( syntax4DisableDatabase );  
                    break;
          case NOUN_INSTANCE: printSyntaxSet( syntax4DisableInstance );  
                    break;
          case NOUN_SERVICE: printSyntaxSet( syntax4DisableService );  
                    break;
          case NOUN_ASM: printSyntaxSet( syntax4DisableASM );  
                    break;
        }
        break;

      case VERB_START:     // start
        switch( noun )
        {
          case NOUN_DATABASE: printSyntaxSet( syntax4StartDatabase );  
                    break;
          case NOUN_INSTANCE: printSyntaxSet( syntax4StartInstance );  
                    break;
          case NOUN_SERVICE: printSyntaxSet( syntax4StartService );  
                    break;
          case NOUN_NODEAPPS: printSyntaxSet( syntax4StartNodeapps );  
                    break;
          case NOUN_ASM: printSyntaxSet( syntax4StartASM );  
                    break;
          case NOUN_LISTENER: printSyntaxSet( syntax4StartListener );  
                    break;                              
        }
        break;


      case VERB_STOP:     // stop
        switch( noun )
        {
          case NOUN_DATABASE: printSyntaxSet( syntax4StopDatabase );  
                    break;
          case NOUN_INSTANCE: printSyntaxSet( syntax4StopInstance );  
                    break;
          case NOUN_SERVICE: printSyntaxSet( syntax4StopService );  
                    break;
          case NOUN_NODEAPPS: printSyntaxSet( syntax4StopNodeapps );  
                    break;
          case NOUN_ASM: printSyntaxSet( syntax4StopASM );  
                    break;
          case NOUN_LISTENER: printSyntaxSet( syntax4StopListener );  
                    break;                              
        }
        break;

      case VERB_RELOCATE:     // relocate
        switch( noun )
        {
          case NOUN_SERVICE: printSyntaxSet( syntax4RelocateService );  
                    break;
        }
        break;

      // Status handles five nouns and has no listener case.
      case VERB_STATUS:     // status
        switch( noun )
        {
          case NOUN_DATABASE: printSyntaxSet( syntax4StatusDatabase );  
                    break;
          case NOUN_INSTANCE: printSyntaxSet( syntax4StatusInstance );  
                    break;
          case NOUN_SERVICE: printSyntaxSet( syntax4StatusService );  
                    break;
          case NOUN_NODEAPPS: printSyntaxSet( syntax4StatusNodeapps );  
                    break;
          case NOUN_ASM: printSyntaxSet( syntax4StatusASM );  
                    break;
        }
        break;

      // Setenv, unsetenv and getenv each handle database, instance, service and nodeapps only.
      case VERB_SETENV:    // setenv
        switch( noun )
        {
          case NOUN_DATABASE: printSyntaxSet( syntax4SetenvDatabase );  
                    break;
          case NOUN_INSTANCE: printSyntaxSet( syntax4SetenvInstance );  
                    break;
          case NOUN_SERVICE: printSyntaxSet( syntax4SetenvService );  
                    break;
          case NOUN_NODEAPPS: printSyntaxSet( syntax4SetenvNodeapps );  
                    break;
        }
        break;

      case VERB_UNSETENV:    // unsetenv
        switch( noun )
        {
          case NOUN_DATABASE: printSyntaxSet( syntax4UnsetenvDatabase );  
                    break;
          case NOUN_INSTANCE: printSyntaxSet( syntax4UnsetenvInstance );  
                    break;
          case NOUN_SERVICE: printSyntaxSet( syntax4UnsetenvService );  
                    break;
          case NOUN_NODEAPPS: printSyntaxSet( syntax4UnsetenvNodeapps );  
                    break;
        }
        break;

      case VERB_GETENV:    // getenv
        switch( noun )
        {
          case NOUN_DATABASE: printSyntaxSet( syntax4GetenvDatabase );  
                    break;
          case NOUN_INSTANCE: printSyntaxSet( syntax4GetenvInstance );  
                    break;
          case NOUN_SERVICE: printSyntaxSet( syntax4GetenvService );  
                    break;
          case NOUN_NODEAPPS: printSyntaxSet( syntax4GetenvNodeapps );  
                    break;
        }
        break;
    }
  }


 /**************************************************************
   Methods for printing "formatted" integration messages
  *************************************************************/


  // Informs EM that srvctl is called with its arguments
  static synchronized void info2OEM(boolean toDisplay,
                                   int verb)
  {
    // Builds one record such as "#@=info: operation={status} config={full} ver={...}". Verbs other
    // than VERB_STATUS and VERB_CONFIG still print the line, with empty operation and config
    // braces. When toDisplay is false, nothing is built and the version string is never read;
    // every *2OEM method below returns early the same way.
    if ( toDisplay == false )
    {
      return; 
    }

    // A new buffer on each call, so no text carries over between records.
    StringBuffer outputStr = new StringBuffer();

    outputStr.append("#@=info: operation={");

    switch( verb )
    {
      case  VERB_CONFIG :                        // config
        outputStr.append( "config");    // status | config
        
        break;
        
      case  VERB_STATUS :                         // status
        outputStr.append( "status");    // status | config

        break;
    }

    outputStr.append("} config={");

    switch( verb )
    {
      // VERB_STATUS has no break and falls through into VERB_CONFIG, so status and config both
      // report "full". Any other verb leaves these braces empty.
      case  VERB_STATUS :

      case  VERB_CONFIG :
        outputStr.append( "full");        // full | brief
        break;
    }

    outputStr.append("} ver={");

    // The version is read only after the flag check has passed. StringBuffer.append of a null
    // String appends the text "null", so a null version shows as ver={null}.
    outputStr.append( Cluster.getVersionString() ); 

    outputStr.append("}");

    // The built record always contains text, so msg never drops it.
    msg( outputStr.toString() );
  }


  /****************************************************************/
  static synchronized void configHeader2OEM(boolean toDisplay, 
                                            StageDescriptor[] stages, 
                                            Vector requestedInsts, 
                                            String oh )
  {
    // When displaying, stages and requestedInsts must be non-null, or the loops throw. The output
    // is one stage line per descriptor, one inst line per Vector element, then the end marker. All
    // of it is written while holding the class lock, so no other synchronized method of this class
    // can print between these lines.
    if ( toDisplay == false )
    {
      return; 
    }

    // Declared once and reassigned on each pass of the instance loop.
    Instance inst;

    // output stage descriptions
    for (int i=0; i<stages.length; i++)
    {
      StringBuffer outputStr = new StringBuffer();

      outputStr.append("#@=stage[");
      // The stage index comes from the descriptor itself, while the inst lines below number
      // themselves with the loop counter from 0.
      outputStr.append( stages[i].getStageInx() );
      outputStr.append("]: abbrev={");                              // abbrev
      outputStr.append( stages[i].getStageName() );
      outputStr.append("} desc={");                                 // desc
      outputStr.append( stages[i].getDetailedStageName() );
      outputStr.append("}");

      msg( outputStr.toString() );
    }

    // output instance description
    for (int i=0; i<requestedInsts.size(); i++)
    {
      // Every Vector element must be an Instance; any other element throws ClassCastException
      // partway through the output.
      inst = (Instance)requestedInsts.elementAt(i);

      StringBuffer outputStr = new StringBuffer();

      outputStr.append("#@=inst[");                                   // inst
      outputStr.append( i );
      outputStr.append("]: name={");                                  // name
      outputStr.append( inst.getName() );
      outputStr.append("} node={");                                   // node
      outputStr.append( inst.getNode() );
      outputStr.append("} oh={");                                     // oh
      // The same oh value is appended for every instance. For example, two instances give inst[0]
      // and inst[1] lines with identical oh braces.
      outputStr.append( oh );
      outputStr.append("}");

      msg( outputStr.toString() );
    }

    // The literal ends in a newline and println adds another, so a blank line follows the marker.
    // The trim test in msg sees non-blank text and prints it.
    msg("#@=endconfig:\n");                                             // end of config
  }
    

  /****************************************************************/
  static synchronized void configService2OEM(boolean toDisplay,
                                             int servIndex,
                                             String servName,
                                             boolean enabled,
                                             String[] prefInsts,
                                             String[] availInsts,
                                             String[] disabledInsts,
                                             String taf)
  {
    // prefInsts must be non-null when displaying. availInsts and disabledInsts may be null and
    // then leave their braces empty. Example: pref {"a","b"}, avail null, disabled {"c"} gives
    // pref={a, b} avail={} disabled_insts={c}.
    if ( toDisplay == false )
    {
      return; 
    }
                                             
    StringBuffer outputStr = new StringBuffer();

    outputStr.append("#@=service[");
    outputStr.append( servIndex );                              // service
    outputStr.append("]: name={");                              // name
    outputStr.append( servName );
    outputStr.append("} enabled={");                            // enabled
    // The boolean is appended as the text true or false.
    outputStr.append( enabled );
    outputStr.append("} pref={");                               // pref
    for (int i=0; i<prefInsts.length; i++)
    {
      outputStr.append( prefInsts[i] );                         // inst1, inst2
      // The separator is added only before another item: with two items, i=0 appends ", " and i=1
      // does not, giving "a, b".
      if ( (i+1) < prefInsts.length)
      {
        outputStr.append(", ");
      }
    }
    outputStr.append("} avail={");                              // avail
    
    if (availInsts != null)
    {
      for (int i=0; i<availInsts.length; i++)
      {
        outputStr.append( availInsts[i] );                      // inst3, inst4
        if ( (i+1) < availInsts.length)
        {
          outputStr.append(", ");
        }
      }
    }
    
    outputStr.append("} disabled_insts={");                     // disabled_insts
    
    if (disabledInsts != null)
    {
      for (int i=0; i<disabledInsts.length; i++)
      {
        outputStr.append( disabledInsts[i] );                   // inst5, inst6
        if ( (i+1) < disabledInsts.length)
        {
          outputStr.append(", ");
        }
      }
    }
    
    outputStr.append("} tafpolicy={");                          // tafpolicy
    // taf is appended unchanged; a null value appears as "null".
    outputStr.append( taf );
    // User services are marked with the fixed type user; configServiceDef2OEM writes internal
    // instead.
    outputStr.append("} type={user}");                          // type
    
    msg( outputStr.toString() );
    
  }


  /****************************************************************/
  // display the default db level service, named dbname[.domain]
  static synchronized void configServiceDef2OEM(boolean toDisplay,
                                                int servIndex,
                                               String dbName,
                                               String domainName,
                                               String[] prefInsts)
  {
    if ( toDisplay == false )
    {
      return; 
    }
                                             
    // The name is dbName alone unless the domain is non-null and non-empty. Example: dbName "db1"
    // with domain "dom" gives "db1.dom"; with a null or "" domain it stays "db1".
    String servName = dbName;
    
    if ( (domainName != null) && (domainName.length() > 0) )
    {
      servName = dbName + "." + domainName;
    }
    

    StringBuffer outputStr = new StringBuffer();

    outputStr.append("#@=service[");
    outputStr.append( servIndex );                              // service
    outputStr.append("]: name={");                              // name
    outputStr.append( servName );
    outputStr.append("} enabled={");                            // enabled
    // Boolean.TRUE appends "true"; this record never reports the service as disabled.
    outputStr.append(Boolean.TRUE);
    outputStr.append("} pref={");                               // pref
    // prefInsts must be non-null here, as in configService2OEM; items are joined with ", " the
    // same way.
    for (int i=0; i<prefInsts.length; i++)
    {
      outputStr.append( prefInsts[i] );                         // inst1, inst2
      if ( (i+1) < prefInsts.length)
      {
        outputStr.append(", ");
      }
    }
    // The avail and disabled_insts braces are always written empty for this record.
    outputStr.append("} avail={");                              // avail
      
    outputStr.append("} disabled_insts={");                     // disabled_insts
    
    outputStr.append("} tafpolicy={");                          // tafpolicy
    // TAF_NONE comes from Constants and is appended as it stands.
    outputStr.append( TAF_NONE );
    outputStr.append("} type={internal}");                          // type
    
    msg( outputStr.toString() );
  }


  /****************************************************************/
  static synchronized void configServiceShort2OEM(boolean toDisplay,
                                                  int servIndex,
                                                  String servName,
                                                  boolean enabled,
                                                  String type)
  {
    // A short record with only name, enabled and type. Here the caller supplies type, whereas the
    // other two service records fix it to user or internal.
    if ( toDisplay == false )
    {
      return; 
    }
 
    StringBuffer outputStr = new StringBuffer();
    outputStr.append("#@=service[");
    outputStr.append( servIndex );                              // service
    outputStr.append("]: name={");                              // name
    outputStr.append( servName );
    outputStr.append("} enabled={");                            // enabled
    outputStr.append( enabled );
    outputStr.append("} type={");                               // type
    outputStr.append( type );
    outputStr.append("}");

    msg( outputStr.toString() );
  }

   
  /****************************************************************/
  static synchronized void configServiceEnd2OEM(boolean toDisplay)
  {
    // Prints the same end marker as configHeader2OEM, with the same trailing blank line.
    if ( toDisplay == false )
    {
      return; 
    }
 
    msg("#@=endconfig:\n");                                     // end of config
  }


  /****************************************************************/
  static synchronized void statusServiceResult2OEM(boolean toDisplay,
                                                   int servIndex,
                                                   String[] upMembers,
                                                   String[] downMembers,
                                                   String[] disabledMembers,
                                                   String[] unknownMembers)
  {
    // All four arrays may be null, and each null array gives empty braces. Example: servIndex 0,
    // up {"i1","i2"}, all others null gives "#@=result[0]: up={i1, i2} down={} disabled={}
    // unknown={}".
    if ( toDisplay == false )
    {
      return; 
    }

    StringBuffer outputStr = new StringBuffer();

    // Shares the "#@=result[" prefix with result2OEM, but here the bracket holds servIndex rather
    // than a stage index.
    outputStr.append("#@=result[");
    outputStr.append( servIndex );                              // result
    outputStr.append("]: up={");                                // up

    if (upMembers != null)
    {
      for (int i=0; i<upMembers.length; i++)
      {
        outputStr.append( upMembers[i] );                       // u1, u2
        if ( (i+1) < upMembers.length )
        {
          outputStr.append(", ");
        }
      }
    }
    outputStr.append("} down={");                               // down
    
    if (downMembers != null)
    {    
      for (int i=0; i<downMembers.length; i++)
      {
        outputStr.append( downMembers[i] );                     // d1, d2
        if ( (i+1) < downMembers.length )
        {
          outputStr.append(", ");
        }
      }
    }
    outputStr.append("} disabled={");                         // disabled

    if (disabledMembers != null)
    {
      for (int i=0; i<disabledMembers.length; i++)
      {
        outputStr.append( disabledMembers[i] );               // s1, s2
        if ( (i+1) < disabledMembers.length )
        {
          outputStr.append(", ");
        }
      }
    }
    outputStr.append("} unknown={");                             // unknown
    
    if (unknownMembers != null)
    {    
      for(int i=0; i<unknownMembers.length; i++)
      {
        outputStr.append( unknownMembers[i] );                  // u1, u2
        if ( (i+1) < unknownMembers.length )
        {
          outputStr.append(", ");
        }
      }
    }
    outputStr.append("}");

    msg( outputStr.toString() );
  }


  /****************************************************************/
  static synchronized void action2OEM(boolean toDisplay,
                                      int verb,
                                      int stageInx,
                                      int nodeNumber)
  {
    // Marks a start (VERB_START) or stop (VERB_STOP) of one stage. Example: VERB_START, stageInx 2,
    // nodeNumber 3 gives "#@=starting[2]: nodes={3}".
    if ( toDisplay == false )
    {
      return; 
    }

    // For a verb other than VERB_START or VERB_STOP, neither word is appended before the index.
    StringBuffer outputStr = new StringBuffer();

    outputStr.append("#@=");                          // action
    if ( verb == VERB_START )                                  // start
    {
      outputStr.append("starting[");
    }
    else if ( verb == VERB_STOP )                             // stop
    {
      outputStr.append("stopping[");
    } 

    // nodeNumber is printed as a single integer.
    outputStr.append( stageInx );                   // stage index
    outputStr.append("]: nodes={");                 // nodes
    outputStr.append( nodeNumber );                 // n1, n2
    outputStr.append("}");

    msg( outputStr.toString() );
  }


  /****************************************************************/
  static synchronized void result2OEM(boolean toDisplay,
                                      int stageInx,
                                      int nodeNumber,
                                      int oprResult,
                                      int stageState)
  {
    if ( toDisplay == false )
    {
      return; 
    }
                                                                                           
    // Example: stageInx 1, nodeNumber 4, stageState 2, oprResult 2006 gives "#@=result[1]: up={4}
    // some={4} succeeded={4}".
    StringBuffer outputStr = new StringBuffer();

    // result
    outputStr.append("#@=result[" + stageInx  + "]: ");

    // Only states 1 to 4 add text; state 2 writes both up and some with the same node number, and
    // any other state adds nothing.
    switch ( stageState )
    {
      case 1:
        outputStr.append("up={" + nodeNumber + "}");    // up
        break;

      case 2:
        outputStr.append("up={" + nodeNumber + "}");    // up
        outputStr.append(" some={" + nodeNumber + "}");  // some
        break;

      case 3:
        outputStr.append("down={" + nodeNumber + "}");  // down
        break;

      case 4:
        outputStr.append("unknown={" + nodeNumber + "}"); //unknown
        break;

      default:
        break;
    }

    // Only 2006 and 2007 add a part. When neither switch matches, the line is just "#@=result[1]:
    // ", which is not blank, so msg still prints it.
    switch ( oprResult )
    {
      case 2006:
        outputStr.append(" succeeded={" + nodeNumber + "}");   // success
        break;

      case 2007:
        outputStr.append(" failed={" + nodeNumber + "}");      // failed 
        break;

      default:
        break;
    }

    msg( outputStr.toString() );
  }


  /****************************************************************/
  static synchronized void done2OEM(boolean toDisplay,
                                    int retVal)
  {
    if ( toDisplay == false )
    {
      return; 
    }

    // Example: retVal 0 prints "#@=done: status={0}".
    msg("#@=done: status={" + retVal + "}");
  }
  


  /****************************************************************/
  // just prints message on the screen
  static void msg( String msgStr )
  {
    // Null, empty and whitespace-only strings are dropped. A non-blank string is printed as given,
    // with its surrounding whitespace kept, because the trimmed copy is used only for the test.
    if ( msgStr != null && msgStr.trim() .length() > 0 )	
    {
      System.out.println( msgStr );
      // Flushing after every line keeps the output in call order and visible at once, even when
      // standard output is buffered by a pipe.
      System.out.flush();
    }
  }
  /**
   * Prints without a newline, without a flush and without the blank check in msg;
   * PrintStream.print of a null String prints "null". Unlike the record methods, it takes no lock.
   */
  static void word( String wStr )
  {
      System.out.print( wStr );	
  }


  /****************************************************************/
  static synchronized void version( )
  {
      // Prints through System.out.println directly, so it skips the blank check and the explicit
      // flush in msg. The bundle text for key "2201" is followed by the version string with no
      // separator added here.
      StringBuffer outputStr = new StringBuffer();
      
      outputStr.append( msgBndl.getMessage( "2201", false ) );
      outputStr.append( Cluster.getVersionString() );
      
      System.out.println( outputStr.toString() );
  }
  

  /****************************************************************/
  static void array( String[] arr )
  {
    // Each element goes through msg, so null or blank elements are skipped; a null array throws on
    // length.
    for (int i=0; i<arr.length; i++) 
    {
      msg( arr[i] );
    }
  }


  /****************************************************************/
  static void stringVector( Vector ev )
  {
    // Walks the Vector in index order through its enumeration. Each element is cast to String, so
    // any other type throws ClassCastException, and null elements are skipped by msg.
    Enumeration e = ev.elements();
    
    while (e.hasMoreElements())
    {
      msg((String)e.nextElement());
    }
  }


} //end of output
